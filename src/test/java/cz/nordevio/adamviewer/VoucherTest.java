/*
 * Robolectric tests of the club voucher flow against the test backend. logIntoClub registers a
 * fresh client through Backend.post and logs in on the Club screen, and openVouchers builds on it
 * to open the loaded voucher list. Each test then taps through the UI and checks the result twice:
 * on screen through Screen.texts and Screen.message, and on the server through Backend.stored.
 * Backend.waitFor covers every step whose result arrives asynchronously.
 */
package cz.nordevio.adamviewer;

import android.content.DialogInterface;
import android.widget.EditText;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VoucherTest {

    /** Vouchers: a client logs in through the club, opens a voucher and uses it; it leaves the list. */
    @Test
    public void usesAVoucherFromTheList() throws Exception {
        final MainActivity main = openVouchers();
        Screen.tap(main, "Free coffee");
        assertTrue(Screen.texts(main).contains("Valid until 31.12.2030 23:59"));
        Screen.tap(main, "Use voucher");
        // Use voucher asks for confirmation first; the positive button of the latest alert dialog
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the message and a refreshed list that still shows the other voucher, so
        // the removal check below runs on the reloaded list.
        Backend.waitFor(() -> "The voucher was used".equals(Screen.message()) && Screen.texts(main).contains("10 % off"));
        assertFalse(Screen.texts(main).contains("Free coffee"));
        // The access token saved by login identifies this client's records on the server.
        String token = AppPreferences.getObjectBase64Preferences(main, AppPreferences.Pref.USER_DATA, User.class).getAccessToken();
        // The trailing comma keeps a voucher id such as 12 from matching "\"voucher_id\":1".
        assertTrue(Backend.stored("voucher", token).contains("\"voucher_id\":1,"));
    }

    /** An expired voucher is refused on the phone and never reaches the server. */
    @Test
    public void refusesAnExpiredVoucher() throws Exception {
        final MainActivity main = openVouchers();
        // The server's stored vouchers are snapshotted first, so an unchanged value afterwards
        // shows that no request was recorded.
        String before = Backend.stored("voucher");
        Screen.tap(main, "Spring cake");
        Screen.tap(main, "Use voucher");
        assertEquals("This voucher has expired", Screen.message());
        // Pending work is allowed to run, so a late request would still show up in the comparison
        // below.
        Screen.settle();
        assertEquals(before, Backend.stored("voucher"));
    }

    static MainActivity openVouchers() throws Exception {
        final MainActivity main = logIntoClub();
        Screen.tap(main, "My vouchers");
        // "Free coffee" marks the moment the list has arrived from the server.
        Backend.waitFor(() -> Screen.texts(main).contains("Free coffee"));
        return main;
    }

    /** Registers a new client on the server and logs in with it through "Club". */
    static MainActivity logIntoClub() throws Exception {
        // A random UUID makes each run's email unique, so registration never meets a client left
        // by an earlier run.
        String email = "club-" + UUID.randomUUID() + "@example.org";
        // The form body carries the same email and password that the login form is filled with
        // below.
        Backend.post("client.send/registrate/7?key=client7key", "email=" + email + "&password=pass1234&i71=Vera");
        final MainActivity main = Screen.launch(null);
        Screen.tap(main, "Club");
        ((EditText) main.findViewById(R.id.login_edit)).setText(email);
        ((EditText) main.findViewById(R.id.login_password_edit)).setText("pass1234");
        main.findViewById(R.id.login_confirm).performClick();
        // Login counts as finished once "My vouchers" appears on the screen.
        Backend.waitFor(() -> Screen.texts(main).contains("My vouchers"));
        return main;
    }
}
