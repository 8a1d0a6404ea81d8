/*
 * Drives the feedback form that the popup menu opens. Each test fills it through real views, taps
 * Send, waits for the alert dialog that follows and checks its message. The success case also
 * reads back what the backend stored for its note and checks the value sent for each question.
 * open() must run first, because the rating bars and the note field exist only once the feedback
 * screen is shown.
 */
package cz.nordevio.adamviewer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FeedbackTest {

    /** Feedback from the popup menu: four stars for the first question, the second tapped twice (taken back), a note; sent. */
    @Test
    public void sendsTheRatingsAndTheNote() throws Exception {
        MainActivity main = open();
        rate(main, 0, 4);
        rate(main, 1, 2);
        rate(main, 1, 2);
        // The random suffix makes the note unique, so the stored lookup below finds this run's
        // feedback and not an earlier one.
        String note = "Great " + UUID.randomUUID();
        ((EditText) main.findViewById(R.id.note)).setText(note);
        Screen.tap(main, "Send");
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Thank you for your rating!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        String sent = Backend.stored("feedback", note);
        // Question one carries the four stars, and question two, tapped twice on the same star, is
        // sent as -1.
        assertTrue(sent, sent.contains("\"q1\":\"4\"") && sent.contains("\"q2\":\"-1\""));
    }

    /** Nothing rated and no note: the server refuses and the error text is shown. */
    @Test
    public void showsTheErrorWhenNothingIsRated() throws Exception {
        MainActivity main = open();
        Screen.tap(main, "Send");
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your rating could not be sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static MainActivity open() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.menu(main);
        Screen.tap(main, "Feedback");
        return main;
    }

    /** Touches the question's rating bar on the given star, as a finger does. */
    private static void rate(MainActivity main, int question, int stars) throws Exception {
        View bar = ((LinearLayout) main.findViewById(R.id.tab_container)).getChildAt(question).findViewById(R.id.rating_bar);
        // Aims at the middle of the wanted star on a five-star bar; for stars = 4 and a bar 200 px
        // wide, x = 200 * 3.5 / 5 = 140.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        // Lets the touch's result reach the screen before the next rating or the Send tap.
        Screen.settle();
    }
}
