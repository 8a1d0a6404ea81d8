/*
 * Runs the chat screens end to end against the server started by Backend. Each test taps by
 * visible text and waits with Backend.waitFor for replies that arrive on other threads. It then
 * checks both the screen and what the server stored. Random UUID suffixes make each topic and
 * message unique, so Backend.stored(kind, value) picks out this run's post even though one server,
 * with its earlier posts, serves the whole JVM.
 */
package cz.nordevio.adamviewer;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cz.nordevio.adamviewer.activity.CameraActivity;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.fragment.dialog.IconPickerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChatTest {

    /** Chat: a new topic with a picked icon, then a message with a camera photo posted in it. */
    @Test
    public void createsATopicWithAnIconAndPostsAPhotoMessage() throws Exception {
        final MainActivity main = Screen.launch(null);
        // Granted before the flow starts, because the photo message later in this test goes
        // through the camera and storage.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screen.tap(main, "Chat");
        // "General" is a topic the server already has, so seeing it marks the topic list as
        // loaded.
        Backend.waitFor(() -> Screen.texts(main).contains("General"));
        Screen.tap(main, "New topic");
        final String topic = "Topic " + UUID.randomUUID();
        ((EditText) main.findViewById(R.id.section_name_et)).setText(topic);
        // Sending before an icon is picked is refused with a dialog, which is dismissed so the
        // later checks read the next dialog.
        Screen.tap(main, "Send");
        assertEquals("Choose an icon first", Screen.message());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Screen.tap(main, "Choose icon");
        // The picker fragment is added after the tap returns, so the test waits for its tag before
        // reaching into its grid.
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(IconPickerDialogFragment.TAG) != null);
        GridView icons = main.getSupportFragmentManager().findFragmentByTag(IconPickerDialogFragment.TAG).getView().findViewById(R.id.grid);
        // Position 2 is the third cell of the grid; the check below expects it to be stored as
        // icon_id "3".
        icons.performItemClick(null, 2, 0);
        Backend.waitFor(() -> ((ImageView) main.findViewById(R.id.icon_picker_iv)).getDrawable() != null);
        Screen.tap(main, "Send");
        Backend.waitFor(() -> Screen.texts(main).contains(topic));
        // The stored section post is found by the unique topic name.
        assertTrue(Backend.stored("section", topic).contains("\"icon_id\":\"3\""));

        Screen.tap(main, topic);
        // The adapter is set once the topic's messages are loaded, so the "New message" tap has a
        // screen to act on.
        Backend.waitFor(() -> ((ListView) main.findViewById(R.id.list)).getAdapter() != null);
        Screen.tap(main, "New message");
        final String text = "Hello " + UUID.randomUUID();
        ((EditText) main.findViewById(R.id.content_et)).setText(text);
        Screen.tap(main, "Add picture");
        // The first choice of the picture dialog starts the camera for a result, and that intent
        // is picked up next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera screen is built by hand from the captured intent, and its result is later
        // passed back to main with receiveResult as if the camera had returned.
        CameraActivity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        shot.findViewById(R.id.btn_capture).performClick();
        Screen.settle();   // the buttons ignore a second click until the first one is handled
        shot.findViewById(R.id.btn_okay).performClick();
        shadowOf(main).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        Screen.tap(main, "Send");
        Backend.waitFor(() -> Screen.texts(main).contains(text));
        // The photo must reach the server as an uploaded file, so the check requires
        // "photo":"http…/uploads/<digits>.jpg".
        assertTrue(Backend.stored("chat", text).matches(".*\"photo\":\"http[^\"]*/uploads/\\d+\\.jpg\".*"));

        Screen.tap(main, "New message");
        final String next = "Again " + UUID.randomUUID();
        ((EditText) main.findViewById(R.id.content_et)).setText(next);
        Screen.tap(main, "Send");
        Backend.waitFor(() -> Screen.texts(main).contains(next));
        // A second message sent without a picture must not carry the previous photo, so the form
        // does not keep the last picture.
        assertFalse(Backend.stored("chat", next).contains("\"photo\":\"http"));
    }

    /** An icon picker open when the activity is recreated still hands the picked icon to the new topic's form. */
    @Test
    public void iconPickerSurvivesRecreation() throws Exception {
        // The test uses its own controller built from the launched activity's intent, so it can
        // recreate that activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Screen.launch(null).getIntent()).setup();
        Screen.tap(controller.get(), "Chat");
        Backend.waitFor(() -> Screen.texts(controller.get()).contains("General"));
        Screen.tap(controller.get(), "New topic");
        Screen.tap(controller.get(), "Choose icon");
        Backend.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag(IconPickerDialogFragment.TAG) != null);
        // After recreation, the picker found below is the instance restored by the fragment
        // manager, and the pick must reach the new activity's form.
        controller.recreate();
        Screen.settle();
        GridView icons = controller.get().getSupportFragmentManager().findFragmentByTag(IconPickerDialogFragment.TAG).getView().findViewById(R.id.grid);
        icons.performItemClick(null, 2, 0);
        Backend.waitFor(() -> ((ImageView) controller.get().findViewById(R.id.icon_picker_iv)).getDrawable() != null);
    }

    /** A chat without topics shows its one section; an empty message is refused; a reply goes under its message. */
    @Test
    public void guestbookRefusesAnEmptyMessageAndRepliesGoUnderTheirMessage() throws Exception {
        final MainActivity main = Screen.launch(null);
        Screen.tap(main, "More");
        Screen.tap(main, "Guestbook");
        Backend.waitFor(() -> Screen.texts(main).contains("Best cheesecake in town."));
        Screen.tap(main, "New message");
        Screen.tap(main, "Send");
        // An empty message is refused with this dialog, which is dismissed before going back.
        Backend.waitFor(() -> "Please write a message.".equals(Screen.message()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Two back presses leave the message form and then the guestbook; settle lets those
        // transitions finish before the Chat tap.
        main.onBackPressed();
        main.onBackPressed();
        Screen.settle();
        Screen.tap(main, "Chat");
        Backend.waitFor(() -> Screen.texts(main).contains("General"));
        Screen.tap(main, "General");
        // Tapping a message opens its replies, and "Thanks, nice place!" is a reply the server
        // already has.
        Screen.tap(main, "Welcome to the chat!");
        Backend.waitFor(() -> Screen.texts(main).contains("Thanks, nice place!"));
        Screen.tap(main, "New message");
        final String text = "Reply " + UUID.randomUUID();
        ((EditText) main.findViewById(R.id.content_et)).setText(text);
        Screen.tap(main, "Send");
        Backend.waitFor(() -> Screen.texts(main).contains(text));
        // The reply is stored under the tapped message, which the server holds as message_id "1".
        assertTrue(Backend.stored("chat", text).contains("\"message_id\":\"1\""));
    }
}
