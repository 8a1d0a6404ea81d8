/*
 * Shows the images of the current tab's content list in a swipeable pager, opened at the image
 * index passed in the arguments. Once the view exists, setup either uses the MobileApps data
 * already cached in App or asks AdamClient to fetch it with this fragment as the callback. Either
 * way the data reaches onJsonDownload, which builds the adapter from the inherited tab field and
 * jumps to the stored index. The instance is retained across configuration changes, but the views
 * are rebound on every onCreateView and released in onDestroyView.
 */
package cz.nordevio.adamviewer.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.ImagePagerAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;

public class PhotoDetailFragment extends BaseFragment {

    private static final String IMAGE_POSITION_KEY = "imagePosition";

    public static final String TAG = PhotoDetailFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.description)
    TextView description;

    public static PhotoDetailFragment newInstance(int imagePosition, int position) {
        // Delegates with an empty string for the shareable URL.
        return newInstance(imagePosition, position, "");
    }

    public static PhotoDetailFragment newInstance(int imagePosition, int position, String shareableImageUrl) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        // IMAGE_POSITION_KEY is read back in onJsonDownload to choose the pager's starting page.
        args.putInt(IMAGE_POSITION_KEY, imagePosition);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

     @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields survive. The view is
        // still recreated and rebound in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_detail, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. After this, viewPager and description are null until the next
        // onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }


    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // The download callback can arrive after the view has been destroyed. In that case the
        // bound views are null, so nothing is touched.
        if (getView() == null) return;

        // With no tab the pager stays empty and the activity's progress indicator is left as it
        // was.
        if (tab != null) {
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(tab.getContentList(), getActivity());
            viewPager.setAdapter(imagePagerAdapter);
            int imagePosition = getArguments().getInt(IMAGE_POSITION_KEY);
            // For example, newInstance(3, 0) opens the pager on the fourth image (index 3).
            viewPager.setCurrentItem(imagePosition);

            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            // The cast assumes the host activity is an AppCompatActivity.
            activity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onErrorDownload(String error) {
        super.onErrorDownload(error);
    }

    private void setup() {
        // Cached data makes the call synchronous. Otherwise onJsonDownload or onErrorDownload is
        // invoked later by AdamClient.
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps != null) {
            onJsonDownload(mobileApps);
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }
    }

}
