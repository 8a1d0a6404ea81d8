/*
 * Shows the pages of one tab in a swipeable pager with a row of dot indicators, starting at a
 * given page. onViewCreated uses the cached MobileApps data or requests it. onJsonDownload then
 * styles the indicator from the colour scheme, gives the pager an adapter built for the tab, links
 * the indicator to the pager and moves to pagePosition.
 */
package cz.nordevio.adamviewer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.viewpagerindicator.CirclePageIndicator;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.ViewPagerDialogAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.network.AdamClient;

public class PageDetailViewPagerFragment extends BaseFragment implements OnJsonDownloadListener {
    public static String TAG = PageDetailViewPagerFragment.class.getSimpleName();
    String tabName;
    @BindView(R.id.titles)
    CirclePageIndicator titleIndicator;
    @BindView(R.id.pager)
    ViewPager mPager;
    private Unbinder unbinder;

    /**
     * The only factory; both arguments are read back in onJsonDownload.
     */
    public static PageDetailViewPagerFragment newInstanceById(int pagePosition, int tabId) {
        PageDetailViewPagerFragment f = new PageDetailViewPagerFragment();
        Bundle b = new Bundle();
        b.putInt("pagePosition", pagePosition);
        b.putInt("tabId", tabId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_viewpager, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps != null) {
            onJsonDownload(mobileApps);
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        // Does nothing when the view is already destroyed, because the bound fields are then null.
        if (getView() == null) return;
        int tabId = getArguments().getInt("tabId", -1);
        titleIndicator.setRadius(20);
        int pagePosition = getArguments().getInt("pagePosition",-1);
        tabName =  mobileApps.getTab(tabId).getName();

        int fg = mobileApps.getConfig().getColorSchema().getBgPrimaryInt();
        int alpha = 124;
        // Keeps the RGB of the primary background colour and sets alpha to 124 of 255, about half
        // opaque; the same colour both fills and outlines the dots.
        final int inverseColor = Color.argb(alpha, Color.red(fg), Color.green(fg), Color.blue(fg));
        final float density = getResources().getDisplayMetrics().density;
        // Radius and stroke are in pixels, so both scale with density. At density 2.0 the radius
        // is 10 px and the stroke 2.2 px, and this radius replaces the earlier value of 20.
        titleIndicator.setRadius(5 * density);
        titleIndicator.setFillColor(inverseColor);
        titleIndicator.setStrokeColor(inverseColor);
        titleIndicator.setStrokeWidth(1.1f * density);

        final ViewPagerDialogAdapter viewPagerAdapter = new ViewPagerDialogAdapter(getChildFragmentManager(), tabId);
        viewPagerAdapter.notifyDataSetChanged();
        mPager.setAdapter(viewPagerAdapter);
        // The indicator is linked after the pager has its adapter, because it counts pages through
        // that adapter.
        titleIndicator.setViewPager(mPager);

        // Selected last, once the adapter and the indicator are in place, so both show the
        // requested page; a missing argument passes -1, which ViewPager clamps to the first page.
        mPager.setCurrentItem(pagePosition);



    }

    @Override
    public void onErrorDownload(String errorMessage) {

    }

}
