/*
 * Lists all tabs of the downloaded MobileApps through a TabListAdapter and asks MainActivity to
 * show the tapped tab. ButterKnife binds the list in onCreateView and releases it in
 * onDestroyView. The data comes from the App cache or from an AdamClient download that calls
 * onJsonDownload back.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.TabListAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;

/**
 * Tab list tab: the app's main tabs by name. A tap opens the tab.
 */
public class TabListFragment extends BaseFragment {
    public static final String TAG = "TabListFragment";

    /**
     * Holds the binding from onCreateView until onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(R.id.list)
    ListView list;

    public static TabListFragment newInstanceById(int tabId) {
        TabListFragment fragment = new TabListFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_ID_KEY, tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_list, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the list field is null, so nothing may touch the list once the view is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached data skips the request; otherwise this fragment is the download callback.
        if (App.getInstance().getMobileApps() != null) {
            onJsonDownload(App.getInstance().getMobileApps());
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // The adapter is built from the downloaded app's whole tab list, not from this fragment's
        // own tab.
        final TabListAdapter adapter = new TabListAdapter(getActivity(), mobileApps.getTabList());
        list.setAdapter(adapter);
        // The adapter is final so the listener can map the tapped position back to its tab. The
        // host must be MainActivity, because the cast fails in any other activity.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                ((MainActivity) getActivity()).showFragmentByTab(adapter.getItem(i), true);
            }
        });
    }
}
