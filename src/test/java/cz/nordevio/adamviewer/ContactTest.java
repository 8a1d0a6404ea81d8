/*
 * Checks the Contact screen's texts and that each tappable row starts the matching intent, read
 * from the activity's shadow. The second half switches the app's navigation to a list at runtime
 * and opens the about dialog from its Info row.
 */
package cz.nordevio.adamviewer;

import android.content.Intent;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the "Contact" tab: address with its navigate icon, buttons, opening hours, and the about dialog from the popup and
 * from the about row of the base navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void contactShowsAddressButtonsHoursAndAbout() throws Exception {
        // The base address is needed because the website row shows a page served by the test
        // server.
        String base = Backend.start();
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Contact");
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("Harbour Café", "Harbour Street 1", "Port Town",
                "Free Wi-Fi for guests", "Opening hours", "Mon-Fri", "8:00-22:00")));
        // In the default navigation there is no "Info" row; it appears only in the list navigation
        // set below.
        assertFalse(Screen.texts(main).contains("Info"));
        Screen.tap(main, "+420 123 456 789");
        assertEquals("tel:+420 123 456 789", shadowOf(main).getNextStartedActivity().getDataString());
        Screen.tap(main, "hello@example.org");
        // The e-mail row starts an intent that wraps the mail intent under EXTRA_INTENT, so the
        // address is read from that inner intent.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@example.org", mail.getData().getSchemeSpecificPart());
        Screen.tap(main, base + "www/about.html");
        assertEquals(base + "www/about.html", shadowOf(main).getNextStartedActivity().getDataString());
        Screen.tap(main, "www.facebook.com/harbourcafe");
        // The row shows the address without a scheme, and the started intent adds https.
        assertEquals("https://www.facebook.com/harbourcafe", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.contact_navigate).performClick();
        // The address is URL-encoded into the geo query: a space becomes %20 and the comma becomes
        // %2C.
        assertEquals("geo:0,0?q=Harbour%20Street%201%2C%20Port%20Town", shadowOf(main).getNextStartedActivity().getDataString());
        Screen.menu(main);
        Screen.tap(main, "About this app");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(main.getString(R.string.app_name)));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        main.onBackPressed();
        Screen.settle();
        // The navigation is changed on the shared App config, so the next Contact tap builds the
        // screen with the list navigation.
        App.getInstance().getMobileApps().getConfig().setNavigation(Config.Navigation.LIST);
        Screen.tap(main, "Contact");
        Screen.tap(main, "Info");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(main.getString(R.string.app_name)));
    }
}
