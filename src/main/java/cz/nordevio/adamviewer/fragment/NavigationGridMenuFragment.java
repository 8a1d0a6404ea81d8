/*
 * Shows a tab's menu as a grid of items, with an optional logo header and a banner, and opens the
 * tab or runs the service behind a tapped item. After the view is created, setup either passes
 * cached app data straight to onJsonDownload or asks AdamClient to download it with this fragment
 * as the listener, so onJsonDownload is where the screen gets built. From there setupHeader loads
 * the logo and then calls setupMenuItems, which installs the adapter and the click handling, while
 * loyalty program tabs also fetch vouchers. The static UniContent timer flag and handler are
 * shared with other code and are read in the resume and pause callbacks.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.NavigationGridMenuAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.component.UniContent;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.UniImage;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AnalyticsEvent;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.PostServiceTask;
import cz.nordevio.adamviewer.view.HeaderFooterGridView;

import java.util.List;

public class NavigationGridMenuFragment extends BaseFragment {

    public static final String TAG = "NavigationGridMenuFragment";

    @BindView(R.id.grid)
    HeaderFooterGridView grid;
    @BindView(R.id.banner_container)
    LinearLayout bannerContainer;
    @BindView(R.id.banner)
    ImageView banner;
    @BindView(R.id.help_view)
    View mHelpView;

    /**
     * Static, so every instance of this fragment shares it; it is reset to false each time a view
     * is created.
     */
    private static boolean mCardShown;
    private Unbinder unbinder;

    public NavigationGridMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the position under the "position" argument key; the framework keeps fragment
     * arguments when it recreates the fragment, which is why the public constructor takes no
     * parameters.
     */
    public static NavigationGridMenuFragment newInstance(int position) {
        NavigationGridMenuFragment fragment = new NavigationGridMenuFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but stores a tab id under "tabId" instead of a position, so only one of
     * the two keys is set on an instance.
     */
    public static NavigationGridMenuFragment newInstanceById(int tabId) {
        NavigationGridMenuFragment fragment = new NavigationGridMenuFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_grid_menu, container, false);
        // Binding fills the @BindView fields, and the returned Unbinder is kept so onDestroyView
        // can clear them again.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the loading indicator that loadVouchers turns on, so it does not stay visible
        // after this view is gone.
        super.onDestroyView();
        ((MainActivity)getActivity()).showLoading(false);
        // After unbind, grid and the other bound fields are null, which is what the grid null
        // checks in the Picasso callbacks guard against.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The help view is only ever made visible here, when the activity reports its drawer as
        // active; it is never hidden.
        if (((MainActivity) getActivity()).isDrawerActive()) {
            mHelpView.setVisibility(View.VISIBLE);
        }
        // Reset before setup so a fresh view starts with no card shown, even if another instance
        // set the shared static flag.
        mCardShown = false;
        setup();
    }

    @Override
    public void onResume() {
        // A new Handler is created on the main thread only while the timer flag is on, and this
        // happens before super.onResume runs.
        if (UniContent.timerOn) {
            UniContent.updateHandler = new Handler();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the timer is off, passing null as the token drops every pending callback and
        // message on the shared handler.
        if (!UniContent.timerOn) {
            UniContent.updateHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // Cleared on every data delivery, so a later onPause removes the shared handler's pending
        // work unless something sets the flag again.
        UniContent.timerOn = false;
        // The delivered data is stored app-wide even when it is null, before the null check below.
        App.getInstance().setMobileApps(mobileApps);
        if (mobileApps != null && getActivity() != null) {
            // The inherited tab may already be set, and when it is, loyalty_program tabs also
            // start a voucher download next to the header setup.
            if (tab != null) {
                String tabTypeName = tab.getType().getName().toString();
                setupBannerTimer(tab, bannerContainer, banner);
                setupHeader(tab);
                if (tabTypeName.contentEquals("loyalty_program")) {
                    loadVouchers();
                }
            } else {
                // With no tab chosen, the main tab from the data is used, and vouchers are not
                // loaded on this path.
                tab = mobileApps.getTab(mobileApps.getMainTabID());
                tab.getType().getName().toString();
                setupBannerTimer(tab, bannerContainer, banner);
                setupHeader(tab);
            }
        }
    }

    @Override
    public void onErrorDownload(String errLabel) {
        super.onErrorDownload(errLabel);
    }

    /**
     * Cached apps from AppPreferences are used when present; otherwise the download reports back
     * through this fragment's onJsonDownload or onErrorDownload.
     */
    private void setup() {
        MobileApps mobileApps = AppPreferences.getApps();
        if (mobileApps == null)
            AdamClient.getInstance().getMobileAppsData(this);
        else {
            onJsonDownload(mobileApps);
        }
    }

    /**
     * Picks the menu by the same rule as setupMenuItems: the loyalty program menu for
     * loyalty_program tabs, otherwise the tab's own menu, otherwise the menu of the uni item at
     * index 1. Menu items are set up only from here, so a tab with no menu at all leaves the grid
     * without an adapter.
     */
    private void setupHeader(final Tab tab) {

        Menu menu = null;
        String tabTypeName = tab.getType().getName().toString();

        if (tabTypeName.contentEquals("loyalty_program")) {
            menu = tab.getLoyaltyProgram();
        } else {
            if (tab.getMenu() != null) {
                menu = tab.getMenu();
            } else {
                if (((UniItem) tab.getUni().getUniItems().get(1)).getMenu() != null) {
                    menu = ((UniItem) tab.getUni().getUniItems().get(1)).getMenu();
                }
            }
        }
        if (menu != null) {
            final View header = getActivity().getLayoutInflater().inflate(R.layout.item_grid_navigation_menu_header, null);
            ViewGroup logoContainer = (ViewGroup) header.findViewById(R.id.logo_container);
            final ImageView logoView = (ImageView) header.findViewById(R.id.logo);
            UniImage image = menu.getImage();
            if (image != null) {
                // When an image exists but the grid already has a header, nothing is loaded and
                // the items are not set up again from here.
                if (grid.getHeaderViewCount() == 0) {
                    String url = image.getUrl();
                    // The header is added only after the logo has loaded, so the grid never shows
                    // a header with an empty logo; if loading fails, the items still appear, just
                    // without a header.
                    Picasso.get().load(url).into(logoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // grid is null once onDestroyView has unbound the views, so a callback
                            // that arrives late does nothing.
                            if (grid != null) {
                                grid.addHeaderView(header, false);
                                setupMenuItems(tab);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (grid != null) {
                                setupMenuItems(tab);
                            }
                        }
                    });
                }
            } else {
                // With no image, the header is never added to the grid; only its logo is hidden
                // before the items are set up.
                logoView.setVisibility(View.GONE);
                setupMenuItems(tab);
            }
        }
    }

    /**
     * Shows the loading indicator, stores the downloaded vouchers app-wide and then calls
     * onVoucherLoad; a Volley error only hides the indicator.
     */
    private void loadVouchers() {

        ((MainActivity) getActivity()).showLoading(true);

        AdamClient.getInstance().getVouchers(new OnJsonResponseListener<List<Voucher>>() {

            @Override
            public void onResponse(List<Voucher> response) {
                // getActivity is null when the response arrives after the fragment has been
                // detached, and then the vouchers are not stored.
                if (getActivity() != null) {
                    App.getInstance().setVouchers(response);
                    ((MainActivity) getActivity()).showLoading(false);
                    onVoucherLoad();
                }
            }

            @Override
            public void onVolleyError(VolleyError e) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showLoading(false);
                }
            }
        });
    }

    private void onVoucherLoad() {
        showCard(tab);
    }

    private void showCard(Tab tab) {
        MobileApps mobileApps = App.getInstance().getMobileApps();
    }

    /**
     * Builds the grid adapter from the menu's column count and the inherited mobileApp. For
     * loyalty_program tabs the menu's items are first replaced by the loyalty items list saved in
     * AppPreferences, so the adapter shows that list.
     */
    private void setupMenuItems(final Tab tab) {
        Menu menu = null;
        String tabTypeName = tab.getType().getName().toString();

        if (tabTypeName.contentEquals("loyalty_program")) {
            menu = tab.getLoyaltyProgram();

        } else {
            if (tab.getMenu() != null) {
                menu = tab.getMenu();
            } else {
                if (((UniItem) tab.getUni().getUniItems().get(1)).getMenu() != null) {
                    menu = ((UniItem) tab.getUni().getUniItems().get(1)).getMenu();
                }
            }
        }
        if (menu != null) {
            int numColumns = menu.getColumns();
            NavigationGridMenuAdapter adapter = new NavigationGridMenuAdapter(getActivity(), numColumns, mobileApp);

            if (tabTypeName.contentEquals("loyalty_program")) {
                menu.setItems(AppPreferences.getLoyaltyItemsList());
            }
            adapter.setData(menu);
            grid.setNumColumns(numColumns);
            grid.setAdapter(adapter);
            final Menu finalMenu = menu;
            final int columns = numColumns;
            // Positions here count a header as one full row of columns cells. With 3 columns and a
            // header, tapping the first item gives 3, and 3 minus 3 is index 0; without a header
            // the first item gives 0, which becomes 3 and then 0 again.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, int i, long l) {
                    if (grid.getHeaderViewCount() == 0) {
                        i += columns;
                    }
                    if (i > 0) {
                        // Reloads the stored apps into App before the tapped item is looked up.
                        App.getInstance().setMobileApps(AppPreferences.getApps());
                        i = i - columns;
                        Menu.Item mi = (Menu.Item) finalMenu.getItems().get(i);
                        Tab tab = null;
                        // A tab id of 0 means the item links to no tab; otherwise the saved tabs
                        // are scanned, and if several share the id the last one wins.
                        int tabId = mi.getTab();
                        if (tabId != 0) {
                            List<Tab> tabs = AppPreferences.getTabs();
                            for (Tab t : tabs) {
                                if (t.getId() == tabId) {
                                    tab = t;
                                }
                            }
                        }
                        // An item without a matching tab runs its service URL on the shared thread
                        // pool, which keeps the request off the UI thread.
                        if (tab == null) {
                            PostServiceTask postServiceTask = new PostServiceTask(mi.getServiceUrl(), getActivity());
                            postServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // Only navigation to a tab is reported as a screen event, named after
                            // the tapped item.
                            App.getInstance().sendAnalyticsEvent(AnalyticsEvent.SCREEN, "Page: " + ((Menu.Item) finalMenu.getItems().get(i)).getName());
                            ((MainActivity) getActivity()).showFragmentByTab(tab, true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 9007 closes this screen by passing a back press to the
        // activity.
        if (requestCode == 9007) {
            getActivity().onBackPressed();
        }
    }
}
