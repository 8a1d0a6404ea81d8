package cz.nordevio.adamviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.DatePickerAdapter;
import cz.nordevio.adamviewer.fragment.dialog.IconPickerDialogFragment;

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
        Screen.tap(main, "+");
        Calendar day = pickDay(main, 15);
        main.findViewById(R.id.buttonTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 6);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        System.out.println("DBG " + Screen.texts(main));
    }

    /** Opens the date grid, goes to the next month and picks that day of it. */
    static Calendar pickDay(MainActivity main, int dayOfMonth) throws Exception {
        main.findViewById(R.id.buttonDate).performClick();
        Screen.settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(IconPickerDialogFragment.TAG);
        dialog.getView().findViewById(R.id.buttonNext).performClick();
        GridView grid = dialog.getView().findViewById(R.id.days);
        Calendar day = Calendar.getInstance();
        for (int i = 7; i < grid.getAdapter().getCount(); i++) {
            day.setTime(((DatePickerAdapter.DateItem) grid.getAdapter().getItem(i)).getDate());
            if (day.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                grid.getAdapter().getView(i, null, grid).performClick();
                break;
            }
        }
        dialog.getView().findViewById(R.id.dialog_button).performClick();
        Screen.settle();
        return day;
    }
}
