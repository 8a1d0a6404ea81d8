/*
 * Tests the club account flows (registration, login, logout and password reset) against the server
 * started by Backend, by typing into form fields and tapping buttons. The says helper waits for
 * each dialog message and dismisses it, so the next dialog can be read. Login state is checked on
 * screen and in AppPreferences, where the user object is kept in Base64, and fresh Screen.launch
 * calls show whether that state lasts.
 */
package cz.nordevio.adamviewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ClientTest {

    /** Client: a new account with a photo, the automatic login into the program that follows, and the logout. */
    @Test
    public void registersWithAPhotoIsLoggedInAndLogsOut() throws Exception {
        final MainActivity main = Screen.launch(null);
        Screen.tap(main, "Club");
        Screen.tap(main, "New account");
        // A random address makes each run a new registration, which the server would refuse for an
        // e-mail it already knows.
        String email = "reg-" + UUID.randomUUID() + "@example.org";
        type(main, R.id.login_edit, email);
        type(main, R.id.login_password_edit, "secret1");
        type(main, 1500000071, "Rita Reg");
        // This button opens the photo choice, whose first item leads to the camera handled by
        // Screen.takePhoto.
        main.findViewById(R.id.button1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screen.takePhoto(main);
        Screen.tap(main, "Submit");
        Backend.waitFor(() -> "Your account was created. You can log in now.".equals(Screen.message()));
        // The photo is stored under the key "i73" as an uploaded jpg URL on the server.
        assertTrue(Backend.stored("registration", email).matches(".*\"i73\":\"http[^\"]*/uploads/\\d+\\.jpg\".*"));
        // The neutral button of the success dialog leads on to the automatic login, and "My
        // vouchers" shows that it worked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Backend.waitFor(() -> Screen.texts(main).contains("My vouchers"));
        // The login the server stored for this e-mail begins with "ok":true, so the automatic
        // login used the new account.
        assertTrue(Backend.stored("login", email).startsWith("{\"ok\":true,"));

        Screen.menu(main);
        Screen.tap(main, "Log out");
        assertEquals("You were logged out", ShadowToast.getTextOfLatestToast());
        Screen.tap(main, "Club");
        // After logout, the Club tab offers "New account" again instead of the logged-in content.
        Backend.waitFor(() -> Screen.texts(main).contains("New account"));
    }

    /**
     * Login: each message of the form and the server; without "Stay logged in" the login lasts 3 minutes, with it no
     * limit; vouchers are offered to a login only; a login after the popup's "Log in" stays; "Log in" works after "Log out".
     */
    @Test
    public void loginShowsEachMessageAndKeepsTheChosenLoginTime() throws Exception {
        final MainActivity main = Screen.launch(null);
        Screen.tap(main, "Club");
        // The form's own checks come first, in this order: empty e-mail, then empty password, and
        // only then the server's reply to a wrong password.
        main.findViewById(R.id.login_confirm).performClick();
        says("Please enter your e-mail");
        type(main, R.id.login_edit, "demo@example.org");
        main.findViewById(R.id.login_confirm).performClick();
        says("Please enter your password");
        type(main, R.id.login_password_edit, "wrong");
        main.findViewById(R.id.login_confirm).performClick();
        says("Wrong e-mail or password.");

        // The time is taken before logging in, so the expiry can be bounded on both sides.
        long now = System.currentTimeMillis();
        logIn(main);
        // Without "Stay logged in", no password is kept in the preferences.
        assertEquals("", AppPreferences.getPreferences(main, AppPreferences.Pref.LOGIN_PASSWORD));
        long until = user(main).getValidUntil().getTime();
        // The limit is 180000 ms. With now = 0 and a login at 300 ms, the expiry is 180300, which
        // is above 179000 (the 1 s margin covers the delay before login) and no later than the
        // current time plus 180000.
        assertTrue(until > now + 179000 && until <= System.currentTimeMillis() + 180000);
        // The toast record is cleared, so the check below sees only the toast shown by the new
        // launch.
        ShadowToast.reset();
        MainActivity restarted = Screen.launch(null);
        assertTrue(ShadowToast.showedToast("You are logged in"));
        assertTrue(Screen.menu(restarted).containsAll(Arrays.asList("Log out", "Vouchers")));

        User expired = user(restarted);   // three minutes later
        // Instead of waiting three minutes, the stored user's expiry is moved to one second before
        // the start and saved back, and the next launch must drop it.
        expired.setValidUntil(new Date(now - 1000));
        AppPreferences.setObjectBase64Preferences(restarted, AppPreferences.Pref.USER_DATA, expired);
        restarted = Screen.launch(null);
        assertNull(user(restarted));
        List<String> menu = Screen.menu(restarted);
        // An expired login offers "Log in" again, and vouchers are offered only while logged in.
        assertTrue(menu.contains("Log in") && !menu.contains("Vouchers"));

        // The checkbox is ticked before logging in. A login with it has no expiry, so
        // getValidUntil returns null, and that login survives a relaunch.
        Screen.tap(restarted, "Log in");
        ((CheckBox) restarted.findViewById(R.id.checkbox_autologin)).setChecked(true);
        logIn(restarted);
        Screen.settle();
        assertNull(user(restarted).getValidUntil());
        assertTrue(Screen.menu(restarted).contains("Log out"));
        restarted = Screen.launch(null);
        assertNotNull(user(restarted));

        Screen.menu(restarted);
        Screen.tap(restarted, "Log out");
        Screen.menu(restarted);
        Screen.tap(restarted, "Log in");
        // After "Log out", the menu's "Log in" opens the login form, which shows "Forgot
        // password?".
        assertTrue(Screen.texts(restarted).contains("Forgot password?"));
    }

    /** Registration: the form's own messages, then the server's for a missing required item and a known e-mail. */
    @Test
    public void registrationShowsEachMessage() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Club");
        Screen.tap(main, "New account");
        // The messages come in the form's order (e-mail, password, Name), and the server answers
        // only after all three are filled.
        Screen.tap(main, "Submit");
        says("Please enter your e-mail");
        type(main, R.id.login_edit, "demo@example.org");
        Screen.tap(main, "Submit");
        says("Please enter your password");
        type(main, R.id.login_password_edit, "secret1");
        Screen.tap(main, "Submit");
        says("Please fill in correctly: Name");
        type(main, 1500000071, "Dee");
        Screen.tap(main, "Submit");
        says("This e-mail is already registered.");
    }

    /** Password reset: an empty e-mail, an unknown one, then a known one, whose reset the server keeps. */
    @Test
    public void passwordResetShowsEachMessage() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Club");
        Screen.tap(main, "Forgot password?");
        main.findViewById(R.id.passwordResetButton).performClick();
        says("Please enter a valid e-mail");
        type(main, R.id.login_edit, "nobody-" + UUID.randomUUID() + "@example.org");
        main.findViewById(R.id.passwordResetButton).performClick();
        says("There is no account with this e-mail.");
        // Splitting on "client_id" gives one more piece than the number of stored resets. For
        // example, 2 resets give 3 pieces and then 4, so the difference of one shows exactly one
        // new reset.
        int resets = Backend.stored("reset").split("\"client_id\"").length;
        type(main, R.id.login_edit, "demo@example.org");
        main.findViewById(R.id.passwordResetButton).performClick();
        says("Instructions to reset your password were sent to demo@example.org.");
        assertEquals(resets + 1, Backend.stored("reset").split("\"client_id\"").length);
    }

    /** Waits for a dialog with this message and closes it. */
    private static void says(String message) throws Exception {
        Backend.waitFor(() -> message.equals(Screen.message()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /**
     * Logs in with the account the server already has and waits for "My vouchers", which marks a
     * finished login.
     */
    private static void logIn(final MainActivity main) throws Exception {
        type(main, R.id.login_edit, "demo@example.org");
        type(main, R.id.login_password_edit, "demo1234");
        main.findViewById(R.id.login_confirm).performClick();
        Backend.waitFor(() -> Screen.texts(main).contains("My vouchers"));
    }

    /**
     * Reads the user object stored in the preferences; it is null once the app has dropped an
     * expired login.
     */
    private static User user(Activity activity) {
        return AppPreferences.getObjectBase64Preferences(activity, AppPreferences.Pref.USER_DATA, User.class);
    }

    /**
     * The view with this id must be an EditText, because the text is set on it directly rather
     * than typed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
