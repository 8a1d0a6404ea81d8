/*
 * Drives push messaging through the app's own screens under Robolectric, with each test starting
 * from Screen.launch. The tests cover registering the token and delivering a message that, when
 * tapped, reopens the app on it. They also cover how a failed unregister is reported, the inbox of
 * kept messages, and the topic switches. Results are read back from the app's preferences, the
 * requests the Backend stored, FirebaseMessaging's topic set and the views on screen. The private
 * dialog helper finds a DialogFragment by its tag and returns its window's root view, so
 * Screen.texts reads only that dialog's texts.
 */
package cz.nordevio.adamviewer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.SplashActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.application.AdamFirebaseMessagingService;
import cz.nordevio.adamviewer.fragment.dialog.PushMessageDialogFragment;
import cz.nordevio.adamviewer.fragment.dialog.TopicsSelectFragment;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.preferences.PushPreferences;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsRegisteredAndATappedPushOpensTheAppOnItsMessage() throws Exception {
        MainActivity main = Screen.launch(null);
        // The token arrives asynchronously, so the wait ends only when a non-empty PUSH_KEY is
        // saved and a stored "push" request carries it as gcm_regid. Checking isEmpty first keeps
        // an empty token from matching.
        Backend.waitFor(() -> {
            String token = AppPreferences.getPreferences(main, AppPreferences.Pref.PUSH_KEY);
            return !token.isEmpty() && Backend.stored("push").contains("\"gcm_regid\":\"" + token + "\"");
        });

        // A random body makes this message unique, so the inbox and dialog checks cannot pass on a
        // message kept from an earlier delivery.
        String body = "Live music " + UUID.randomUUID();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Tonight");
        data.put("body", body);
        FirebaseMessagingService.deliver(main, data);
        // The notification is looked up under the service's fixed NOTIFICATION_ID. Its title extra
        // and the newest kept message (index 0) must both come from this delivery.
        Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AdamFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Tonight", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, PushPreferences.getAllMessages(main).get(0).getMessage());

        // The content intent's saved intent must target SplashActivity. Launching with it as
        // extras replays the tap, and the opened screen's message dialog must show the title first
        // and the body among its texts.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity opened = Screen.launch(tap);
        List<String> texts = Screen.texts(dialog(opened, PushMessageDialogFragment.TAG));
        assertEquals("Tonight", texts.get(0));
        assertTrue(texts.contains(body));
    }

    /** Unregistering the old token is reported once, as an error, when the server refuses it or can't be reached. */
    @Test
    public void aFailedUnregisterIsReportedOnceAsAnError() throws Exception {
        Screen.launch(null);
        // AdamClient.URL is a static field, so the test swaps it for each case and restores it in
        // finally. Without the restore, later tests would run against the broken address.
        String base = AdamClient.URL;
        int closed;
        // Binding to port 0 lets the system choose a free port. Closing the socket at once leaves
        // a port where nothing listens, which gives the unreachable-server case.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            // Two cases: a path under the real base that the server refuses, and the closed local
            // port.
            for (String server : new String[] {base + "missing/", "http://127.0.0.1:" + closed + "/"}) {
                // The list is copy-on-write because the listener may add to it from another thread
                // while the test thread polls it.
                List<Object> replies = new CopyOnWriteArrayList<>();
                AdamClient.URL = server;
                App.getInstance().unregisterFromBackend("old-token", new OnJsonResponseListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        replies.add(response);
                    }

                    @Override
                    public void onVolleyError(VolleyError error) {
                        replies.add(error);
                    }
                });
                // After the first reply arrives, the 200 ms sleep gives a second callback time to
                // land. The size check of 1 then catches a double report, and the text must begin
                // with "ERROR:".
                Backend.waitFor(() -> !replies.isEmpty());
                Thread.sleep(200);
                assertEquals(1, replies.size());
                assertTrue(String.valueOf(replies.get(0)).startsWith("ERROR:"));
            }
        } finally {
            AdamClient.URL = base;
        }
    }

    @Test
    public void inboxFromTheMenuListsTheKeptMessagesNewestFirstAndDeletesOne() throws Exception {
        MainActivity main = Screen.launch(null);
        // The third call repeats the first one's text with a later time. The expected inbox keeps
        // only the earlier entry for that text, so the rows run Second, then First.
        PushPreferences.addMessage("1.5.2026 - 10:00:00", "First", main);
        PushPreferences.addMessage("2.5.2026 - 10:00:00", "Second", main);
        PushPreferences.addMessage("3.5.2026 - 10:00:00", "First", main);
        Screen.menu(main);
        Screen.tap(main, "Messages");
        View inbox = dialog(main, PushMessageDialogFragment.TAG);
        assertEquals("[Messages, 2.5.2026 - 10:00:00, Second, 1.5.2026 - 10:00:00, First, Close]", Screen.texts(inbox).toString());
        ((ListView) inbox.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.push_delete).performClick();
        Screen.settle();
        assertEquals("[Messages, 1.5.2026 - 10:00:00, First, Close]", Screen.texts(inbox).toString());
        assertEquals("First", PushPreferences.getAllMessages(main).get(0).getMessage());
        assertEquals(1, PushPreferences.getAllMessages(main).size());
    }

    @Test
    public void topicsDialogSwitchesTheOptionalTopicsAndShowsEmptyWhenNoneAreKept() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.menu(main);
        // Toasts are reset after the menu opens, so the count checks only what opening Topics
        // shows: none.
        ShadowToast.reset();
        Screen.tap(main, "Topics");
        View topics = dialog(main, TopicsSelectFragment.TAG);
        // Only Offers is listed as a switch, while FirebaseMessaging holds both news and offers,
        // so news stays subscribed without being offered as optional.
        assertEquals("[Topics, Offers, Close]", Screen.texts(topics).toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList("news", "offers")));
        // Clicking the switch must unsubscribe offers and write "saved":false into the JSON kept
        // under key "topics" in the "topics" SharedPreferences file.
        topics.findViewById(R.id.topic_switch).performClick();
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("offers"));
        assertTrue(main.getSharedPreferences("topics", 0).getString("topics", "").contains("\"saved\":false"));
        topics.findViewById(R.id.topics_close).performClick();

        // commit writes synchronously, so the empty JSON object is in place before the dialog
        // reopens. The dialog must then show the No topics placeholder instead of switches.
        main.getSharedPreferences("topics", 0).edit().putString("topics", "{}").commit();
        Screen.menu(main);
        Screen.tap(main, "Topics");
        assertEquals("[Topics, No topics, Close]", Screen.texts(dialog(main, TopicsSelectFragment.TAG)).toString());
    }

    /**
     * The cast passes on null, so a missing fragment or dialog surfaces as a NullPointerException
     * that fails the test.
     */
    private static View dialog(MainActivity main, String tag) {
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }
}
