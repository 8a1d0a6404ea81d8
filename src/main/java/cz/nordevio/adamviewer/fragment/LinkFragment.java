/*
 * Shows one tab's link and opens it with an ACTION_VIEW intent. The tab data comes from the
 * MobileApps already held by App, or from an AdamClient download that calls onJsonDownload back on
 * this fragment. The tab field is read only after the superclass handling of that data has run.
 * The browser can open from two paths: when data arrives while the tab is visible, and when a
 * pager later makes a loaded tab visible.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.Utils;

/**
 * Link tab. Opens the tab's link in the browser when the tab is shown; the link stays on screen
 * and opens it again when tapped.
 */
public class LinkFragment extends BaseFragment {
    public static final String TAG = "LinkFragment";

    private TextView mLinkView;

    /**
     * Only the position key is put in the arguments here. newInstanceById puts the tab id key
     * instead, so each instance carries exactly one way to identify its tab.
     */
    public static LinkFragment newInstance(int position) {
        LinkFragment fragment = new LinkFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    public static LinkFragment newInstanceById(int tabId) {
        LinkFragment fragment = new LinkFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_ID_KEY, tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_link, container, false);
        mLinkView = (TextView) v.findViewById(R.id.tv1);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached data avoids a request; otherwise this fragment itself is the download callback.
        if (App.getInstance().getMobileApps() != null) {
            onJsonDownload(App.getInstance().getMobileApps());
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        mLinkView.setText(tab.getLink());
        mLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });
        // In a pager only the selected tab opens the browser.
        if (getUserVisibleHint()) {
            openLink();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before any data has arrived. Then tab is still null and
        // nothing opens; onJsonDownload opens the link later if the tab is visible by then.
        if (isVisibleToUser && tab != null) {
            openLink();
        }
    }

    private void openLink() {
        // The link passes through urlFormater before being parsed into a Uri. If no installed app
        // handles the resulting URI, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.urlFormater(tab.getLink()))));
    }
}
