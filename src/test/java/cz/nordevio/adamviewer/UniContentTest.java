/*
 * Exercises the Welcome content tab and the member area against the backend. The tests cover a
 * form that the server validates and accepts with a photo, a recording and selections, the gallery
 * and GPS items, and the member area's login, buttons and news. They also cover a photo item that
 * keeps waiting for the camera across recreation. Items are found by their numeric view tag
 * through item and filled through type. message reads each server reply, remembering the last
 * dialog in the static field last so that every call waits for a new one. camera drives the photo
 * item's chooser and writes the picture itself before returning the camera request.
 */
package cz.nordevio.adamviewer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.AudioRecorder;
import cz.nordevio.adamviewer.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the content tab ("Welcome") and the member area's server-driven services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class UniContentTest {

    @Before
    public void grant() {
        // Both permissions are granted before each test, so the photo and recording paths run
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    private static View item(Activity activity, int id) {
        // The int is boxed and compared by equals, so an item tagged with that Integer is found.
        // The result is null when the item is not in the shown tree.
        return activity.getWindow().getDecorView().findViewWithTag(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) item(activity, id).findViewById(R.id.et1)).setText(text);
    }

    /**
     * The alert dialog already read by message or opened by camera, used to tell a new reply
     * apart.
     */
    private static AlertDialog last;

    /** The message of the next dialog that shows (replies come from the server). */
    private static String message() throws Exception {
        // The wait ignores last, so a dialog already read is not returned a second time.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != last);
        last = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(last).getMessage().toString();
    }

    private static void see(Activity activity, String regex) throws Exception {
        // The regex runs over the list's toString, for example "[Title, a, b]", with (?s) letting
        // . cross the line breaks that some texts hold.
        Backend.waitFor(() -> Screen.texts(activity).toString().matches("(?s).*" + regex + ".*"));
    }

    /** Takes the photo item's picture: the camera writes the file the app named, then answers OK. */
    private static ShadowActivity.IntentForResult camera(Activity activity) throws Exception {
        // The chooser's first entry starts the camera, whose request is then taken from the
        // activity.
        item(activity, 59).findViewById(R.id.button1).performClick();
        last = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(last).clickOnItem(0);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo_59.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void formIsValidatedByTheServerAndPostedWithPhotoSoundAndSelections() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Welcome");
        item(main, 59).findViewById(R.id.button1).performClick();
        last = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(last).clickOnItem(0);
        // A cancelled camera leaves no photo to send.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Screen.tap(main, "Send");
        // The server names every invalid field in one message. After a name, a bad e-mail and a
        // rating are given, only E-mail remains.
        assertEquals("Please fill in correctly: Your name, E-mail, Rating", message());
        // nanoTime makes the e-mail unique, so Backend.stored finds this submission and see finds
        // it on screen.
        String email = "ann" + System.nanoTime() + "@example.org";
        type(main, 53, "Ann");
        type(main, 54, "ann");
        Screen.tap(main, "Good");
        Screen.tap(main, "Send");
        assertEquals("Please fill in correctly: E-mail", message());

        type(main, 54, email);
        Screen.tap(main, "Cakes");
        item(main, 61).findViewById(R.id.button).performClick();
        Screen.settle();
        // Row 1 of item 61's multi-select is checked before the dialog is dismissed.
        Dialog select = ShadowDialog.getLatestDialog();
        ((ListView) select.findViewById(R.id.list)).getChildAt(1).performClick();
        select.dismiss();
        // Item 62's recording dialog has play clicked before and after the empty file is created.
        // The sent form must then name a .3gp file.
        item(main, 62).findViewById(R.id.button).performClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        recording.findViewById(R.id.play).performClick();
        new FileOutputStream(AudioRecorder.getFilename()).close();   // the shadow recorder writes no file
        recording.findViewById(R.id.play).performClick();
        recording.findViewById(R.id.close).performClick();
        // Answering the photo item's camera request with OK is what puts the .jpg into the form.
        shadowOf(main).receiveResult(camera(main).intent, Activity.RESULT_OK, null);
        Screen.tap(main, "Send");

        assertEquals("Thank you, Ann! We received your message.", message());
        see(main, "Harbour Street 1");   // the form's reply opens the contact tab
        String sent = Backend.stored("uniform", email);
        // Each fragment is a substring of the stored JSON: the values of rating, liked, extras and
        // table, and the photo and sound file names.
        for (String value : new String[] {"rating\":\"3", "liked\":\"6", "extras\":\"9", "table\":\"1", ".jpg\",", ".3gp\","}) {
            assertTrue(sent, sent.contains(value));
        }
        // Going back from the contact tab must show the form again with the sent e-mail still on
        // screen.
        main.onBackPressed();
        see(main, email);
    }

    @Test
    public void galleryShowsThreeImagesPerRowAndGpsButtonShowsThePlace() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Welcome");
        ViewGroup content = main.findViewById(R.id.content);
        // The gallery is the view just before item 64 in the content layout. It holds one row, and
        // clicking the row's third image must open PhotoActivity at position 2, counted from zero.
        ViewGroup gallery = (ViewGroup) content.getChildAt(content.indexOfChild(item(main, 64)) - 1);
        ViewGroup row = (ViewGroup) gallery.getChildAt(0);
        assertEquals(1, gallery.getChildCount());
        row.getChildAt(2).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getIntExtra("selectedImagePosition", -1));

        Screen.tap(main, "Find us");
        // The GPS item's text must show the title, a line break, then latitude and longitude.
        see(main, "Find us\n50.0875, 14.4213");
    }

    @Test
    public void memberAreaRunsTheServicesItsButtonsAndGridPost() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "More");
        Screen.tap(main, "Member area");
        // Items 182 and 183 are the e-mail and password fields of the login.
        type(main, 182, "demo@example.org");
        type(main, 183, "wrong");
        Screen.tap(main, "Log in");
        assertEquals("Wrong e-mail or password.", message());
        Screen.tap(main, "Our address");
        see(main, "Harbour Street 1");
        main.onBackPressed();
        Screen.settle();
        // After the address tab and back, the wrongly typed password must no longer be shown.
        assertFalse(Screen.texts(main).contains("wrong"));
        Screen.tap(main, "Go back");
        see(main, "Guestbook");
        Screen.tap(main, "Today");
        // \d+ accepts any count of reservations and orders.
        see(main, "Reservations received: \\d+\n\nOrders received: \\d+");
        main.onBackPressed();
        Screen.settle();
        Screen.tap(main, "Member area");
        Screen.tap(main, "Our photos");
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("PhotoFragment") != null);
        main.onBackPressed();
        Screen.settle();
        Screen.tap(main, "Today's news");
        // The list's opening bracket followed by "Today, " means the first text on screen is
        // exactly Today, followed by further texts.
        see(main, "\\[Today, ");

        main.onBackPressed();
        Screen.settle();
        String email = "sea" + System.nanoTime() + "@example.org";
        // The account is registered directly on the backend. Its password contains &, sent
        // URL-encoded as %26, so the login through the form must carry that character intact.
        Backend.post("client.send/registrate/7?key=client7key", "email=" + email + "&password=Sea%26Salt&i71=Sam");
        type(main, 182, email);
        type(main, 183, "Sea&Salt");
        Screen.tap(main, "Log in");
        assertEquals("Welcome, Sam!", message());
        // After a successful login, the saved password must be empty. The Base64-stored user gives
        // the access token that identifies the later logout request.
        assertEquals("", AppPreferences.getPreferences(main, AppPreferences.Pref.LOGIN_PASSWORD));
        User user = AppPreferences.getObjectBase64Preferences(main, AppPreferences.Pref.USER_DATA, User.class);
        Screen.tap(main, "More");
        Screen.tap(main, "Member area");
        Screen.tap(main, "Log out");
        assertEquals("You were logged out.", message());
        assertNull(AppPreferences.getObjectBase64Preferences(main, AppPreferences.Pref.USER_DATA, User.class));
        assertTrue(Backend.stored("service", user.getAccessToken()).contains("\"action\":\"logout\""));
    }

    @Test
    public void photoItemWaitingForTheCameraSurvivesRecreation() throws Exception {
        MainActivity first = Screen.launch(null);
        // A second controller on the first launch's intent is the one recreated, and from here on
        // the test uses only controller.get().
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        Screen.tap(controller.get(), "Welcome");
        ShadowActivity.IntentForResult camera = camera(controller.get());
        // The activity is recreated while the camera is pending, and the result reaches the new
        // instance by request code. The photo view iv1 must then be visible.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertEquals(View.VISIBLE, item(controller.get(), 59).findViewById(R.id.iv1).getVisibility());

        // an open multi-select closes when the activity is recreated, and its button opens one that works
        item(controller.get(), 61).findViewById(R.id.button).performClick();
        // Recreating closes the open multi-select. Item 61's texts are captured, and checking row
        // 1 in a freshly opened dialog must change them.
        controller.recreate();
        Screen.settle();
        String shown = Screen.texts(item(controller.get(), 61)).toString();
        item(controller.get(), 61).findViewById(R.id.button).performClick();
        Screen.settle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildAt(1).performClick();
        assertNotEquals(shown, Screen.texts(item(controller.get(), 61)).toString());
    }
}
