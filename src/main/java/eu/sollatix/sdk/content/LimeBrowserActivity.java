package eu.sollatix.sdk.content;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eu.sollatix.sdk.data.LimeRule;

/**
 * Shows the web page whose URL is the payload inside the app.
 */
public class LimeBrowserActivity extends BaseLimeActivity {

    public static final String TYPE = "application/vnd.lime-website";

    @Override
    protected void onRuleAvailable(Bundle savedInstanceState, LimeRule rule) {
        WebView webView = new WebView(this);
        // Links open in this view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        setTitle(rule.getContent().getName());
        webView.loadUrl(rule.getContent().getPayload());
    }
}
