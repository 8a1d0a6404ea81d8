/*
 * Checks how SplashActivity starts the app under different launch intents. The tests cover loading
 * the configuration and opening MainActivity only once the splash is resumed, choosing an app by
 * its url or id extra, and a restart with a stored push key. They also cover push-tap extras that
 * name a tab. Each test starts the backend first, directly or through Screen.launch. Outcomes are
 * judged by the started activity's intent or by the texts of the opened main screen.
 */
package cz.nordevio.adamviewer;

import android.content.Intent;

import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.SplashActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class StartTest {

    @Test
    public void splashLoadsTheConfigurationAndOpensTheMainScreenOnceShown() throws Exception {
        Backend.start();
        // The splash is paused right after setup, so the download completes while it is in the
        // background, and only resume may start MainActivity.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().pause();
        final App app = App.getInstance();
        Backend.waitFor(() -> app.getLogo() != null);
        assertNull(shadowOf(app).peekNextStartedActivity());   // the download finished while the splash was paused
        splash.resume();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(app.getMobileApps().getConfig());
    }

    @Test
    public void urlExtraLoadsThatAppAndOpensItsMainScreen() throws Exception {
        // Backend.start returns the base URL, so "url" points to export 1 on that backend. The
        // Book a table label shows that app's main screen loaded.
        Intent extras = new Intent().putExtra("url", Backend.start() + "export/1");
        assertTrue(Screen.texts(Screen.launch(extras)).contains("Book a table"));
    }

    @Test
    public void idExtraPicksTheAppAndAnUnknownOneOpensAnEmptyMainScreen() throws Exception {
        assertTrue(Screen.texts(Screen.launch(new Intent().putExtra("id", "1"))).contains("Book a table"));
        // The apps loaded by the first launch are cleared, so id 999 is not resolved from them.
        // The unknown id must raise a toast and leave a main screen with no texts.
        App.getInstance().setMobileApps(null);
        MainActivity main = Screen.launch(new Intent().putExtra("id", "999"));
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("[]", Screen.texts(main).toString());
    }

    @Test
    public void restartWithAPushKeyButNoKeptTopicsOpensTheMainScreen() throws Exception {
        // A push key is stored as an earlier run would leave it, with no topics kept. The launch
        // must still reach the main screen.
        AppPreferences.setPreferences(App.getInstance(), AppPreferences.Pref.PUSH_KEY, "token-of-an-earlier-run");
        assertTrue(Screen.texts(Screen.launch(null)).contains("Book a table"));
    }

    @Test
    public void pushTapExtrasOpenTheTabThePushNames() throws Exception {
        // The extras mimic a tapped push. tabId "5" must open the contact tab, checked by the
        // address text it shows.
        Intent push = new Intent().putExtra("title", "Tonight").putExtra("body", "Live music").putExtra("tabId", "5");
        assertTrue(Screen.texts(Screen.launch(push)).contains("Harbour Street 1"));
    }
}
