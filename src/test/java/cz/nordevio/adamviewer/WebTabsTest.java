/*
 * A single test walks three tabs of the main screen, returning with back and Screen.settle between
 * them. The html tab is checked through the data last loaded into the WebView in R.id.content. The
 * link tab is checked through the VIEW intents it starts against the backend base URL. The webview
 * tab is checked through the data loaded into R.id.webview.
 */
package cz.nordevio.adamviewer;

import android.view.ViewGroup;
import android.webkit.WebView;

import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the html tab ("House rules"), the link tab ("About") and the webview tab ("Wi-Fi").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WebTabsTest {

    @Test
    public void htmlLinkAndWebviewTabsShowTheirContent() throws Exception {
        // Backend.start returns the server's base URL, from which the expected link address is
        // built.
        String base = Backend.start();
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "House rules");
        WebView html = (WebView) ((ViewGroup) main.findViewById(R.id.content)).getChildAt(0);
        // contains is used because the loaded data may wrap this fragment in more markup.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("<h2>House rules</h2><p>Dogs are welcome."));
        main.onBackPressed();
        Screen.settle();

        Screen.tap(main, "About");
        assertEquals(base + "www/about.html", shadowOf(main).getNextStartedActivity().getDataString());
        // The link tab also lists its URL as text, and tapping that text starts the same intent
        // again.
        Screen.tap(main, base + "www/about.html");
        assertEquals(base + "www/about.html", shadowOf(main).getNextStartedActivity().getDataString());
        main.onBackPressed();
        Screen.settle();

        Screen.tap(main, "Wi-Fi");
        WebView webview = main.findViewById(R.id.webview);
        // Here the whole loaded data must match exactly, not just contain the fragment.
        assertEquals("<h2>Wi-Fi</h2><p>Network: Harbour, password: coffee123</p>", shadowOf(webview).getLastLoadDataWithBaseURL().data);
    }
}
