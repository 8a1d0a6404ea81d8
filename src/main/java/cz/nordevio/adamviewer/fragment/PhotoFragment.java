/*
 * Shows the photo tab as a grid built from the tab's content list. The data comes from the
 * MobileApps cached in App, or from an AdamClient download that calls onJsonDownload back. A tap
 * starts PhotoActivity with the tapped image's index and the tab's index in the app's tab list.
 */
package cz.nordevio.adamviewer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.adapter.PhotoAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;

/**
 * Photo tab: a grid of the tab's images. A tap opens PhotoActivity at that image.
 */
public class PhotoFragment extends BaseFragment {
    public static final String TAG = "PhotoFragment";

    /**
     * Assigned in onCreateView. onJsonDownload uses it, which is possible because the data is only
     * requested in onViewCreated, after the view exists.
     */
    private GridView mGrid;

    public static PhotoFragment newInstance(int position) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    public static PhotoFragment newInstanceById(int tabId) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_ID_KEY, tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        mGrid = (GridView) v.findViewById(R.id.grid);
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
        // A new adapter is built on each data callback, so repeated data replaces the grid
        // contents instead of adding to them.
        PhotoAdapter adapter = new PhotoAdapter(getBaseActivity());
        adapter.setData(tab.getContentList());
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // PhotoDetailFragment finds the tab again by its position in the tab list.
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra(PhotoActivity.IMAGE_POSITION_KEY, i);
                // indexOf compares with equals and gives -1 when the tab is not in mobileApp's tab
                // list, so both must come from the same data.
                intent.putExtra(PhotoActivity.TAB_POSITION_KEY, mobileApp.getTabList().indexOf(tab));
                startActivity(intent);
            }
        });
    }
}
