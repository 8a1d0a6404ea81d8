/*
 * Exercises the club form end to end. Fields are filled through their views, several found by
 * fixed numeric ids. After Send and a wait for the "Use" text, the test checks both the stored
 * submission and the HTML loaded into the web view. The second test follows a voucher through a
 * refused send, a successful one, a reopened tab and its use. reopen() goes back and taps the tab
 * again, and shown() reads the last HTML given to the web view.
 */
package cz.nordevio.adamviewer;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FormTest {

    /** Form: text, date, select, radio and a camera photo sent; the voucher with its code is shown. */
    @Test
    public void sendsTheFilledFormAndShowsTheVoucher() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Join the club");
        String name = "Ann " + UUID.randomUUID();
        ((EditText) main.findViewById(1500000101)).setText(name);
        main.findViewById(1500000102).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 4 is May and the stored date reads 1990-05-17.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) main.findViewById(1500000103)).setSelection(1);
        Screen.tap(main, "Internet");
        main.findViewById(R.id.button1).performClick();
        // Picks the first choice of the dialog that button1 opens, before the photo is taken.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screen.takePhoto(main);
        Screen.tap(main, "Send");
        Backend.waitFor(() -> Screen.texts(main).contains("Use"));
        String sent = Backend.stored("form", name);
        // The select set to index 1 is stored as "2", and the tapped "Internet" choice as "5".
        for (String value : new String[]{"\"i102\":\"1990-05-17\"", "\"i103\":\"2\"", "\"i104\":\"5\""}) {
            assertTrue(sent, sent.contains(value));
        }
        // The photo is sent as an http URL ending in /uploads/ followed by digits and .jpg.
        assertTrue(sent, sent.matches(".*\"i105\":\"http[^\"]*/uploads/\\d+\\.jpg\".*"));
        // Pulls the numeric code out of the stored JSON and expects the voucher HTML to show it in
        // bold.
        assertTrue(shown(main).contains(sent.replaceAll(".*\"code\":\"(\\d+)\".*", "<b>$1</b>")));
        // After a successful send, the Send button is no longer shown.
        assertFalse(Screen.texts(main).contains("Send"));
    }

    /** Form results: the server's message for a missing item; the voucher kept for the form until used; then only the once-only text. */
    @Test
    public void keepsTheVoucherUntilUsedThenShowsOnlyTheOnceOnlyText() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Join the club");
        Screen.tap(main, "Send");
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With nothing filled in, the server's message names the missing item.
        assertEquals("Please fill in correctly: Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) main.findViewById(1500000101)).setText("Bob " + UUID.randomUUID());
        Screen.tap(main, "Send");
        Backend.waitFor(() -> Screen.texts(main).contains("Use"));
        // Coming back to the tab still shows the unused voucher with its bold code.
        reopen(main);
        assertTrue(shown(main).contains("<b>"));
        Screen.tap(main, "Use");
        // Confirms the use in the dialog that the Use tap opens; settle() lets the page redraw
        // before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        assertTrue(shown(main).contains("You have already used your welcome voucher."));
        assertFalse(Screen.texts(main).contains("Use"));
        reopen(main);
        // The once-only text persists when the tab is opened again, and neither Use nor Send comes
        // back.
        assertTrue(shown(main).contains("You have already used your welcome voucher."));
        assertFalse(Screen.texts(main).contains("Use"));
        assertFalse(Screen.texts(main).contains("Send"));
    }

    private static void reopen(MainActivity main) throws Exception {
        main.onBackPressed();
        Screen.settle();
        Screen.tap(main, "Join the club");
    }

    private static String shown(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }
}
