/*
 * Tests the table-booking screen only through what the user sees. One test books a table and
 * follows the thank-you dialog into the calendar. The other checks the contact messages in turn,
 * that a past day is refused, and the opening hours of a picked day. Both rely on pickDay, which
 * drives the date dialog's grid and returns the Calendar of the tapped cell, so the expected date
 * string and weekday are derived from what was actually picked.
 */
package cz.nordevio.adamviewer;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.DatePickerAdapter;
import cz.nordevio.adamviewer.fragment.dialog.IconPickerDialogFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ReservationTest {

    /** Reservation: people, a day from the grid, a time, smoking, contact; the thank-you adds it to the calendar. */
    @Test
    public void booksATableAndAddsItToTheCalendar() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Book a table");
        // The single tap on + is what the later "seats":"2" check relies on.
        Screen.tap(main, "+");
        // Day 15 of the next month always lies in the future, so the grid accepts it. The returned
        // Calendar supplies the expected date.
        Calendar day = pickDay(main, R.id.buttonNext, 15);
        main.findViewById(R.id.buttonTime).performClick();
        Screen.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 12:06, yet the sent date and the calendar start are expected at
        // 12:30, so the booked time is not the raw picker value.
        time.updateTime(12, 6);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.tap(main, "Smoking");
        // A random name lets Backend.stored pick out this reservation among the others it holds.
        String name = "Eve " + UUID.randomUUID();
        ((EditText) main.findViewById(R.id.editName)).setText(name);
        ((EditText) main.findViewById(R.id.editPhone)).setText("+420 777 123 456");
        ((EditText) main.findViewById(R.id.editEmail)).setText("eve@example.org");
        Screen.tap(main, "Book a table");
        // The thank-you dialog shows asynchronously, so the test waits for it instead of settling
        // once.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you for your reservation", shadowOf(thanks).getTitle());
        assertEquals("Thank you, we look forward to your visit.", shadowOf(thanks).getMessage());
        // For example, a picked day formats as yyyy-MM-dd and gets " 12:30" appended. The same
        // string is matched in the stored request and against the calendar event's start.
        String when = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 12:30";
        String sent = Backend.stored("reservation", name);
        // Each fragment is checked on its own, and the whole stored text is the failure message,
        // so a mismatch shows what was actually sent.
        for (String value : new String[]{"\"date\":\"" + when + "\"", "\"seats\":\"2\"", "\"smoker\":\"1\""}) {
            assertTrue(sent, sent.contains(value));
        }
        Screen.addsToCalendar(main, thanks, when);
    }

    /** Reservation rules: the name, phone and e-mail messages in turn; no past day in the grid; the hours of the chosen day. */
    @Test
    public void checksContactsDaysAndOpeningHours() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Book a table");
        // Each row holds name, phone, e-mail and the expected message. Every row makes one more
        // field valid, so the messages come in the order name, phone, e-mail.
        String[][] cases = {{"", "", "", "Please enter your name"}, {"Eve", "call me", "", "Please enter a valid phone number"},
                {"Eve", "+420 777 123 456", "eve@", "Please enter a valid e-mail"}};
        for (String[] c : cases) {
            // Croutons are cancelled before each case so that the text found on screen is this
            // case's message, not one left over from the previous case.
            Crouton.cancelAllCroutons();
            ((EditText) main.findViewById(R.id.editName)).setText(c[0]);
            ((EditText) main.findViewById(R.id.editPhone)).setText(c[1]);
            ((EditText) main.findViewById(R.id.editEmail)).setText(c[2]);
            Screen.tap(main, "Book a table");
            Backend.waitFor(() -> Screen.texts(main).contains(c[3]));
        }
        Crouton.cancelAllCroutons();
        TextView date = main.findViewById(R.id.buttonDate);
        String today = date.getText().toString();
        // The previous month's day 15 is always past, so picking it must leave the date button's
        // text as it was.
        pickDay(main, R.id.buttonBack, 15);
        assertEquals(today, date.getText().toString());
        // Opening and closing hours are indexed by DAY_OF_WEEK - 1, so row 0 is Sunday. A Saturday
        // (7), for example, picks {9, 23}.
        int[][] hours = {{9, 20}, {10, 22}, {10, 22}, {10, 22}, {10, 22}, {10, 23}, {9, 23}};
        int[] open = hours[pickDay(main, R.id.buttonNext, 15).get(Calendar.DAY_OF_WEEK) - 1];
        main.findViewById(R.id.buttonTime).performClick();
        Screen.settle();
        // The hour NumberPicker is found by the platform id android:id/hour. Its range must run
        // from the opening hour to one below closing, for example 9 to 22 on a Saturday.
        NumberPicker hour = ShadowDialog.getLatestDialog().findViewById(Resources.getSystem().getIdentifier("hour", "id", "android"));
        assertEquals(open[0], hour.getMinValue());
        assertEquals(open[1] - 1, hour.getMaxValue());
    }

    /** Opens the date grid, goes to the next or previous month and taps that day's cell as shown. */
    static Calendar pickDay(MainActivity main, int month, int dayOfMonth) throws Exception {
        main.findViewById(R.id.buttonDate).performClick();
        Screen.settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(IconPickerDialogFragment.TAG);
        dialog.getView().findViewById(month).performClick();
        Screen.settle();
        GridView grid = dialog.getView().findViewById(R.id.days);
        Calendar day = Calendar.getInstance();
        // The search starts at index 7, so the grid's first seven cells are never matched. The
        // first later cell whose day of month equals the requested day is tapped.
        for (int i = 7; i < grid.getAdapter().getCount(); i++) {
            day.setTime(((DatePickerAdapter.DateItem) grid.getAdapter().getItem(i)).getDate());
            if (day.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                // getChildAt counts only the views on screen, so the adapter position is shifted
                // by the first visible position.
                grid.getChildAt(i - grid.getFirstVisiblePosition()).performClick();
                break;
            }
        }
        // If no cell matched, the button still confirms, and day holds the date of the last cell
        // examined.
        dialog.getView().findViewById(R.id.dialog_button).performClick();
        Screen.settle();
        return day;
    }
}
