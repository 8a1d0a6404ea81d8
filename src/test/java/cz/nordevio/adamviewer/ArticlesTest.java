/*
 * Launches the main screen and walks through it by tapping visible texts. The screen's texts are
 * checked right after each tap, with no Backend.waitFor, so the content must already be shown when
 * a tap returns.
 */
package cz.nordevio.adamviewer;

import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/**
 * Job 4: the "Stories" article tab opens an article's uni content, whose tab button finds its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Test
    public void storiesOpenTheArticleContent() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Stories");
        assertTrue(Screen.texts(main).containsAll(Arrays.asList("Our story", "How the café began", "Coffee guide")));
        Screen.tap(main, "Our story");
        assertTrue(Screen.texts(main).contains("We opened in an old fishing shed in 1998."));
        // "Harbour Street 1" is the address on the Contact tab, so finding it after this tap shows
        // that the article's button led to that tab.
        Screen.tap(main, "Visit us");
        assertTrue(Screen.texts(main).contains("Harbour Street 1"));
    }
}
