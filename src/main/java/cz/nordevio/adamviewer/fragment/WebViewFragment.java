/*
 * Shows a webview tab's markup in a WebView. The WebView is created and configured in
 * onCreateView, and it is filled once the MobileApps data is available. That data comes either
 * from the App cache or from an AdamClient download that calls onJsonDownload back.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;

/**
 * Webview tab: shows the tab's "html" markup in a WebView, following its links inside it.
 */
public class WebViewFragment extends BaseFragment {
    public static final String TAG = "WebViewFragment";

    private WebView mWebView;

    public static WebViewFragment newInstance(int position) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebViewFragment newInstanceById(int tabId) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_ID_KEY, tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        mWebView = (WebView) v.findViewById(R.id.webview);
        // Lets scripts embedded in the tab's markup run; by default the WebView does not run them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a client set, tapped links would be handed to an external app. The default
        // WebViewClient keeps the navigation in this view.
        mWebView.setWebViewClient(new WebViewClient());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (App.getInstance().getMobileApps() != null) {
            onJsonDownload(App.getInstance().getMobileApps());
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // With a null base URL, relative links and resources in the markup have nothing to resolve
        // against, and the page gets about:blank as its origin.
        mWebView.loadDataWithBaseURL(null, tab.getHtml(), "text/html", "utf-8", null);
    }
}
