package cz.nordevio.adamviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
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
        String email = "reg-" + UUID.randomUUID() + "@example.org";
        type(main, R.id.login_edit, email);
        type(main, R.id.login_password_edit, "secret1");
        type(main, 1500000071, "Rita Reg");
        main.findViewById(R.id.button1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Screen.tap(main, "Submit");
        Backend.waitFor(() -> Backend.stored("registration").contains(email));
        assertTrue(Backend.stored("registration").matches("(?s).*\\{(?=[^}]*\"email\":\"" + email + "\")(?=[^}]*\"i73\":\"http[^\"]*/uploads/\\d+\\.jpg\").*"));
        Screen.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Backend.waitFor(() -> Screen.texts(main).contains("My vouchers"));
        assertTrue(Backend.stored("login").matches("(?s).*\"ok\":true,\"params\":\\{[^}]*\"email\":\"" + email + "\".*"));

        main.findViewById(R.id.menu).performClick();
        Screen.settle();
        Screen.tap(main, "Log out");
        assertEquals("You were logged out", ShadowToast.getTextOfLatestToast());
        Screen.tap(main, "Club");
        assertTrue(Screen.texts(main).contains("New account"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
