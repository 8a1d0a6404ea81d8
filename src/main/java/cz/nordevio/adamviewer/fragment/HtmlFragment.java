/*
 * Shows the current tab's content list as views in a container and reloads it on pull-to-refresh
 * or refreshFragmentContent. Data comes from App's cached MobileApps when present, otherwise from
 * an AdamClient download that calls back into onJsonDownload or onErrorDownload; both callbacks
 * stop the swipe indicator and the activity's progress indicator.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.Content;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;

public class HtmlFragment extends BaseFragment {
    private Unbinder unbinder;
    public static final String TAG = "HtmlFragment";

    @BindView(R.id.content)
    LinearLayout mContentView;

    @BindView(R.id.bottomlayout)
    LinearLayout bottomlayout;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    public HtmlFragment() {}

    /**
     * Sets only "position"; newInstanceById sets only "tabId".
     */
    public static HtmlFragment newInstance(int position){
        HtmlFragment fragmentFirst = new HtmlFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    public static HtmlFragment newInstanceById(int tabId){
        HtmlFragment fragmentFirst = new HtmlFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_html, container, false);
        // Bound here and unbound in onDestroyView, so the bound fields are unusable once the view
        // is destroyed.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(App.getInstance().getMobileApps() != null){
            onJsonDownload(App.getInstance().getMobileApps());
        }else {
            AdamClient.getInstance().getMobileAppsData(this);
        }

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-downloads the app data, and onJsonDownload or onErrorDownload stops
                // the refresh indicator.
                AdamClient.getInstance().getMobileAppsData(HtmlFragment.this);
            }
        });
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        // The base class handles the data first, and the inherited tab is read only after that
        // call. A download finishing after the view or activity is gone stops here, before any
        // bound view is touched.
        super.onJsonDownload(mobileApps);
        if (mContentView == null || getActivity() == null) {
            return;
        }
        // Clearing first makes each refresh replace the content rather than add to it.
        mContentView.removeAllViews();

        for(Content content : tab.getContentList()){
            addContent(content, mContentView);
        }

        swipeContainer.setRefreshing(false);
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onErrorDownload(String text) {
        super.onErrorDownload(text);
        // The views may already be unbound, or the activity gone, when the error arrives, hence
        // the null checks.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void refreshFragmentContent() {
        // The indicator shown here is hidden by either download callback.
        getActivity().setProgressBarIndeterminateVisibility(true);
        AdamClient.getInstance().getMobileAppsData(this);
    }
}
