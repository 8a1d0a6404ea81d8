package cz.nordevio.adamviewer;

import android.app.Activity;

import cz.nordevio.adamviewer.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the backend replacement, launches the app through its launcher intent, opens the
 * tabs named in -Dtabs (comma-separated, each tapped in turn), prints the screen's texts and writes a screenshot.
 * Not a test: surefire runs it only when asked for by -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "h1200dp")
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Screen.launch(null);
        String tabs = System.getProperty("tabs", "");
        for (String tab : tabs.isEmpty() ? new String[0] : tabs.split(",")) {
            Screen.tap(screen, tab.trim());
        }
        System.out.println("SCREEN TEXTS: " + Screen.texts(screen));
        File file = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        Screen.screenshot(screen, file);
        System.out.println("SCREENSHOT: " + file);
    }
}
