/*
 * Shows a tab's menu as a plain list or, for article menus, as a searchable article list under an
 * optional logo header and a banner, and opens the tab or runs the service behind a tapped item.
 * Data reaches onJsonDownload either straight from App's in-memory data or after an AdamClient
 * download, and then setupList runs setupSearch, setupHeader and setupMenuItems in that order.
 * mAdapter and mShownItems are shared by the search filter and the click handler, so a click
 * position indexes the items the list currently shows. Loyalty program tabs also start a voucher
 * download.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.NavigationArticleMenuAdapter;
import cz.nordevio.adamviewer.adapter.NavigationListMenuAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.UniImage;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AnalyticsEvent;
import cz.nordevio.adamviewer.util.PostServiceTask;

import java.util.ArrayList;
import java.util.List;

public class NavigationListMenuFragment extends BaseFragment {

    public static final String TAG = "NavigationListMenuFragment";

    @BindView(R.id.search)
    ViewGroup search;
    @BindView(R.id.close)
    ImageButton closeSearch;
    @BindView(R.id.banner_container)
    LinearLayout bannerContainer;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.search_edit_text)
    EditText searchEditText;
    @BindView(R.id.banner)
    ImageView banner;

    private Unbinder unbinder;
    /**
     * The search filter casts this to NavigationArticleMenuAdapter; that filter exists only for
     * ARTICLE menus, and for those menus setupMenuItems installs that adapter type before any text
     * can be typed.
     */
    private ListAdapter mAdapter;
    /**
     * The items the list currently shows, either all of them or a filtered subset; the click
     * handler indexes into this list rather than into the menu's own items.
     */
    private List<Menu.Item> mShownItems;
    private static boolean mCardShown;
    /**
     * Argument key for the position passed to newInstance.
     */
    private static final String POSITION_KEY = "position";
    /**
     * Vocabulary key for the search field's hint on article menus.
     */
    private static final String PAGE_SEARCH_HINT_KEY = "page_search_hint";

    public NavigationListMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the position under POSITION_KEY in the arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static NavigationListMenuFragment newInstance(int position) {
        NavigationListMenuFragment fragment = new NavigationListMenuFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a tab id under "tabId" instead of a position.
     */
    public static NavigationListMenuFragment newInstanceById(int tabId) {
        NavigationListMenuFragment fragment = new NavigationListMenuFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_list_menu, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views.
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
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        super.onJsonDownload(mobileApps);
        // Nothing is built until the inherited tab is set and the fragment is attached; unlike the
        // grid fragment, there is no fallback to the main tab.
        if (tab != null && getActivity() != null) {
            String tabTypeName = tab.getType().getName().toString();
            if (tabTypeName.contentEquals("loyalty_program")) {
                loadVouchers();
            }
            // The banner is set up before setupList, and setupHeader reads the banner container's
            // visibility when it sizes the header.
            setupBannerTimer(tab, bannerContainer, banner);
            setupList();
        }
    }

    @Override
    public void onErrorDownload(String errLabel) {
        super.onErrorDownload(errLabel);
    }

    /**
     * Reads the in-memory data held by App rather than AppPreferences; a download reports back
     * with this fragment as the listener.
     */
    private void setup() {
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps == null)
            AdamClient.getInstance().getMobileAppsData(this);
        else {
            onJsonDownload(mobileApps);
        }
    }

    /**
     * setupSearch runs first and attaches its text listener, but that listener only uses mAdapter
     * later, when text is typed, and by then setupMenuItems has set it.
     */
    private void setupList() {
        setupSearch();
        setupHeader();
        setupMenuItems();
    }

    /**
     * Adds a header showing the menu's logo. Without a logo, the header's minimum height is 0 when
     * the banner container is visible and the action bar height otherwise.
     */
    private void setupHeader() {
        final View header = getActivity().getLayoutInflater().inflate(R.layout.item_list_navigation_menu_header, null);
        header.setClickable(false);
        ImageView logoView = (ImageView) header.findViewById(R.id.logo);

        Menu menu = null;
        String tabTypeName = tab.getType().getName().toString();

        if (tabTypeName.contentEquals("loyalty_program")) {
            tab.getLoyaltyProgram();
        } else {
            // Uses the tab's own menu if it has one, and otherwise the menu of the uni item at
            // index 1.
            if (tab.getMenu() != null) {
                menu = tab.getMenu();
            } else {
                if (((UniItem) tab.getUni().getUniItems().get(1)).getMenu() != null) {
                    menu = ((UniItem) tab.getUni().getUniItems().get(1)).getMenu();
                }
            }
        }
        if (menu != null) {
            UniImage image = menu.getImage();
            if (image != null) {
                String url = image.getUrl();
                Picasso.get().load(url).into(logoView);
            } else {
                logoView.setVisibility(View.GONE);
                if (bannerContainer.getVisibility() == View.VISIBLE) {
                    header.setMinimumHeight(0);
                } else {
                    float h = getResources().getDimension(R.dimen.action_bar_height);
                    header.setMinimumHeight((int) h);
                }
            }
            // With isSelectable false the header does not fire item clicks, but it still takes
            // position 0, which the click handler subtracts.
            list.addHeaderView(header, null, false);
        }
    }

    /**
     * Shows the loading indicator until the vouchers arrive; a response is stored app-wide and
     * passed on to onVoucherLoad, while an error only hides the indicator.
     */
    private void loadVouchers() {
        ((MainActivity) getActivity()).showLoading(true);

        AdamClient.getInstance().getVouchers(new OnJsonResponseListener<List<Voucher>>() {

            @Override
            public void onResponse(List<Voucher> response) {
                // A null activity means the fragment was detached before the response came, so the
                // vouchers are not stored.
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

    /**
     * Picks the menu by the same rule as setupHeader, resets mShownItems to all of its items and
     * installs the adapter that matches its display type. ARTICLE menus also get the article
     * divider height, the article flag and a setupActionBar call. The close-search button calls
     * this again to rebuild the list.
     */
    public void setupMenuItems() {
        Menu menu = null;
        String tabTypeName = tab.getType().getName().toString();

        if (tabTypeName.contentEquals("loyalty_program")) {
            tab.getLoyaltyProgram();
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
            final List<Menu.Item> items = menu.getItems();
            mShownItems = items;
            if (menu.getDisplay() == Menu.Display.LIST) {
                mAdapter = new NavigationListMenuAdapter(getActivity().getApplicationContext(), getActivity(), items);
            } else if (menu.getDisplay() == Menu.Display.ARTICLE) {
                mAdapter = new NavigationArticleMenuAdapter(getActivity().getApplicationContext(), getActivity(), items, mobileApp);
                int dividerHeight = (int) (getActivity().getResources().getDimension(R.dimen.article_menu_item_divider_height));
                list.setDividerHeight(dividerHeight);
                setArticle(true);
                setupActionBar();

            }
            list.setAdapter(mAdapter);
            final Menu finalMenu = menu;
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {

                    // One position is subtracted whenever any header exists: tapping the first
                    // item under the header gives 1, which becomes index 0 in mShownItems.
                    if (position >= 0) {
                        int numberOfHeaders = list.getHeaderViewsCount();
                        if (numberOfHeaders > 0) {
                            position--;
                        }
                        tab.getType().getName().toString();
                        if (finalMenu != null) {
                            // Looks up the item's tab in the inherited mobileApp; if no tab
                            // matches the id, the item's service URL is run instead.
                            final int tabId = ((Menu.Item) mShownItems.get(position)).getTab();
                            final Tab tab = mobileApp.getTab(tabId);
                            if (tab != null) {
                                App.getInstance().sendAnalyticsEvent(AnalyticsEvent.SCREEN, "Page: " + ((Menu.Item) mShownItems.get(position)).getName());
                                // The extra Firebase select_content event, which carries the item
                                // name as content_type, is sent only when the client id equals
                                // "1302".
                                if (App.getInstance().getMobileApps().getClient().getId().equals("1302")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("content_type", ((Menu.Item) mShownItems.get(position)).getName());
                                FirebaseAnalytics.getInstance(requireContext()).logEvent("select_content", bundle);
                                }
                                ((MainActivity) getActivity()).showFragmentByTab(tab, true);
                            } else {
                                // Runs on the shared thread pool so the service request stays off
                                // the UI thread.
                                PostServiceTask postServiceTask = new PostServiceTask(((Menu.Item) mShownItems.get(position)).getServiceUrl(), getActivity());
                                postServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            });
        }
    }

    private void onVoucherLoad() {
        showCard(tab);
    }

    private void showCard(Tab tab) {
        MobileApps mobileApps = App.getInstance().getMobileApps();
    }


    /**
     * Sets up search only for ARTICLE menus: a hint from the saved vocabulary, a filter that runs
     * on every text change, and the close button.
     */
    private void setupSearch() {
        Menu menu = null;
        String tabTypeName = tab.getType().getName().toString();

        if (tabTypeName.contentEquals("loyalty_program")) {
            tab.getLoyaltyProgram();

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
            final List<Menu.Item> items = menu.getItems();
            if (menu.getDisplay() == Menu.Display.ARTICLE) {
                searchEditText.setHint(Vocabulary.getFromPreferences(getActivity()).get(PAGE_SEARCH_HINT_KEY));
                searchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // do nothing
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Matching is a case-insensitive substring search on name and description.
                        // Typing "Pizza" becomes "pizza" and keeps an item named "Pizza menu"; an
                        // empty string is contained in every name, so clearing the field shows all
                        // items.
                        String filterText = charSequence.toString();
                        filterText = filterText.toLowerCase();

                        List<Menu.Item> filteredItems = new ArrayList<>();

                        for (int j = 0; j < items.size(); j++) {
                            String title = items.get(j).getName().toLowerCase();
                            String description = items.get(j).getDescription().toLowerCase();

                            if (title.contains(filterText) || description.contains(filterText)) {
                                filteredItems.add(items.get(j));
                            }
                        }
                        // When nothing matches, the full list is shown instead of an empty one;
                        // mShownItems changes together with the adapter so click positions stay
                        // aligned.
                        if (filteredItems.size() > 0) {
                            mShownItems = filteredItems;
                            ((NavigationArticleMenuAdapter)mAdapter).setData(filteredItems);
                        } else {
                            mShownItems = items;
                            ((NavigationArticleMenuAdapter)mAdapter).setData(items);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // do nothing
                    }
                });

                // Close toggles the search box through showSearch, which clears the text when
                // hiding it, and then rebuilds the list so mShownItems again holds all items.
                closeSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSearch();
                        setupMenuItems();
                    }
                });
            }
        }
    }

    /**
     * Hiding the box clears the text first, which fires the filter with an empty string and brings
     * back every item.
     */
    public void showSearch() {
        if (search.getVisibility() == View.GONE) {
            search.setVisibility(View.VISIBLE);
        } else {
            searchEditText.setText("");
            search.setVisibility(View.GONE);
        }
    }

    /**
     * Accessors that return the views bound in onCreateView to callers outside the fragment.
     */
    public ViewGroup getSearch() {
        return search;
    }

    public ListView getList() {
        return list;
    }
}
