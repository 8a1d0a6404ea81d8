/*
 * Shows the pages of one navigation tab as a list, a horizontal strip, a blog feed or a view
 * pager, with a rotating banner, category dropdown filters and a text search. The fragment is
 * created by newInstance (tab position) or newInstanceById (tab id), inflates a layout in
 * onCreateView, and then onViewCreated passes MobileApps data into onJsonDownload. That data is
 * either cached in App or fetched through AdamClient, which also refetches on swipe-to-refresh.
 * onJsonDownload rebuilds the banner timer, category spinners, list adapter and search listener
 * from the tab, and stores the tab's pages in pageList, which the spinner and search listeners
 * filter later. Item clicks open PageDetailFragment with the page's index in pageList and either
 * the tab position or, when a tab id was given, that id.
 */
package cz.nordevio.adamviewer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.BlogListAdapter;
import cz.nordevio.adamviewer.adapter.PageSearchListAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.Banner;
import cz.nordevio.adamviewer.model.CategoryPage;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Config;
import cz.nordevio.adamviewer.model.Content;
import cz.nordevio.adamviewer.model.Image;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.LOG;
import cz.nordevio.adamviewer.util.Utils;
import cz.nordevio.adamviewer.view.EditText;
import cz.nordevio.adamviewer.view.Spinner;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PageFragment extends BaseFragment implements OnJsonDownloadListener {
    public final static String TAG = "PageFragment";

    @BindView(R.id.banner)
    ImageView mBannerView;
    private Timer mBannerTimer;
    /**
     * Period between banner switches in milliseconds, so each banner stays for ten seconds.
     */
    public final long BANNER_SWITCH_TIME = 10000;
    /**
     * Horizontal list used only by the design3 layout; in that layout mList stays null, and in the
     * others this field does.
     */
    HListView mHList;
    private ListView mList;
    /**
     * Container for the category dropdowns, emptied and refilled on each onJsonDownload call.
     */
    private LinearLayout catList;
    /**
     * Header row for modern_list, inflated once in onCreateView and attached to mList only through
     * addHeader.
     */
    private View mHeaderView;
    private View mListHeader;
    private TextView mTitleHeader;
    private TextView mSubtitleHeader;
    private ImageView mImageHeader;

    @BindView(R.id.search_layout)
    View searchLayout;

    @BindView(R.id.search_edit_text)
    EditText searchEt;

    @BindView(R.id.no_content)
    TextView mNoContent;

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    private Unbinder unbinder;
    /**
     * Pages of the current tab, set in onJsonDownload and null until the first data arrives, which
     * onErrorDownload uses to tell whether anything was ever shown. Filter listeners index into
     * it, and those indexes are what detail fragments receive.
     */
    List<Page> pageList;
    /**
     * One spinner per tab category, in category order; the filter reads every spinner's selection
     * from this list.
     */
    List<Spinner> categoriesSpinners = new ArrayList<>();

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Copies both argument keys into the saved state; a key absent from the arguments is
        // written as 0, since Bundle.getInt defaults to 0.
        outState.putInt("tabId", getArguments().getInt("tabId"));
        outState.putInt("position", getArguments().getInt("position"));
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a fragment keyed by tab position; tabId stays absent, so onJsonDownload reads it as
     * -1 and clicks go through PageDetailFragment.newInstance with this position.
     */
    public static PageFragment newInstance(int position) {
        LOG.print(TAG, "newInstance");
        final PageFragment fragment = new PageFragment();
        final Bundle args = new Bundle();
        args.putInt("position", position);
        LOG.print(TAG, "position:" + position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment keyed by tab id; position stays absent and reads as -1 in onJsonDownload,
     * and clicks use PageDetailFragment.newInstanceById with this id.
     */
    public static PageFragment newInstanceById(int tabId) {
        LOG.print(TAG, "newInstanceById");
        final PageFragment fragment = new PageFragment();
        final Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        LOG.print(TAG, "tabId:" + tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view;
        MobileApps mobileApps = App.getInstance().getMobileApps();
        // The tab decides the layout before any data is bound; with no cached MobileApps the
        // non-design3 layout is used.
        Tab tab = mobileApps != null ? getTab(mobileApps) : null;

        // design3 gets the layout with the horizontal HListView, so only mHList is set; the other
        // two branches inflate the same layout and set only mList.
        if (tab != null && tab.getConfig().getDisplay() == Tab.Config.Display.design3) {
            view = inflater.inflate(R.layout.fragment_page_design3, null);
            mHList = view.findViewById(R.id.list);
        } else if (mobileApps != null && mobileApps.getConfig().getNavigation() == Config.Navigation.GRID) {
            view = inflater.inflate(R.layout.fragment_page_design2, null);
            mList =  view.findViewById(R.id.list);
        } else {
            view = inflater
                    .inflate(R.layout.fragment_page_design2, null);
            mList =  view.findViewById(R.id.list);
        }
        catList = view.findViewById(R.id.cat_list);

        // Inflated without a parent so addHeader can attach and detach it from mList repeatedly.
        mHeaderView = (View) inflater.inflate(R.layout.image_list_header, null);
        mListHeader = mHeaderView.findViewById(R.id.image_list_header_view);
        mTitleHeader = mHeaderView.findViewById(R.id.title);
        mImageHeader = mHeaderView.findViewById(R.id.image);
        mSubtitleHeader =  mHeaderView.findViewById(R.id.subtitle);

        // Binding must follow inflation; onDestroyView unbinds, which clears the bound fields, so
        // code running later checks them for null.
        unbinder = ButterKnife.bind(this, view);
        // the toolbar's search item reaches onOptionsItemSelected
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.print(this, TAG + " onViewCreated");

        // Cached data is bound at once; otherwise AdamClient downloads it and reports back to this
        // fragment through its OnJsonDownloadListener methods.
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps != null) {
            onJsonDownload(mobileApps);
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }

        // Pull-to-refresh refetches the whole MobileApps data; onJsonDownload then rebuilds every
        // part of the screen and stops the refresh indicator.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AdamClient.getInstance().getMobileAppsData(PageFragment.this);

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Moves the first page of the given list into the header: loads its full-size image, title and
     * subtitle, then removes it from the list so the adapter doesn't show it twice. Callers pass a
     * copy, since the page is removed. With the header at list position 0, the second page sits at
     * position 1, which is also its index in pageList, so click positions still match pageList
     * indexes. An empty list gets no header.
     */
    private void addHeader(ListView mList, List<Page> pageList) {
        // Removing first keeps the header from being attached twice when this runs again.
        mList.removeHeaderView(mHeaderView);
        if (pageList.size() > 0) {
            mList.addHeaderView(mHeaderView);
            Page tab = pageList.get(0);
            String url = Utils.getImageUrl(tab, Utils.ImageSize.full);
            if (url != null) {
                Picasso.get().load(url)
                        .fit().centerCrop().into(mImageHeader);
            }
            mTitleHeader.setText(tab.getTitle());
            // A blank or whitespace-only subtitle hides the subtitle row.
            if (tab.getSubtitle().trim().length() > 0) {
                mSubtitleHeader.setText(tab.getSubtitle());
            } else {
                mSubtitleHeader.setVisibility(View.GONE);
            }
            mSubtitleHeader.setText(tab.getSubtitle());
            mListHeader.setVisibility(View.VISIBLE);
            pageList.remove(tab);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the banner rotation before the views are unbound, so the timer thread no longer
        // schedules switches.
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only with TABS navigation does the search item toggle the search bar; the item is
        // matched by its localized title from the Vocabulary, not by id.
        if (App.getInstance().getMobileApps().getConfig().getNavigation() == Config.Navigation.TABS) {
            Vocabulary vocabulary = Vocabulary.getFromPreferences(getActivity());
            if (item.getTitle().equals(vocabulary.get("other_search"))) {
                if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
            }
        }
        // Returns the superclass result even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a rotation for this tab immediately (delay 0), switching every BANNER_SWITCH_TIME ms;
     * a tab with no banners hides the banner view instead.
     */
    private void setBannerTimer(Tab tab) {
        // onJsonDownload runs again on each refresh, so the previous timer is cancelled first;
        // otherwise two timers would both keep switching the banner.
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
        }
        if (tab.getBannerList().size() > 0) {
            mBannerTimer = new Timer();
            mBannerTimer.schedule(new BannerTimerTask(tab.getBannerList()), 0, BANNER_SWITCH_TIME);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Timer's background thread and cycles through the banners in order, wrapping
     * around: with three banners it shows 0, 1, 2, 0, 1 and so on. The view work is handed to
     * switchBanner.
     */
    class BannerTimerTask extends TimerTask {
        private List<Banner> mBannerList;
        private int bannerPosition = 0;

        public BannerTimerTask(List<Banner> mBannerList) {
            this.mBannerList = mBannerList;
        }

        @Override
        public void run() {
            switchBanner(mBannerList.get(bannerPosition));

            if (bannerPosition + 1 < mBannerList.size()) {
                bannerPosition++;
            } else {
                bannerPosition = 0;
            }
        }
    }

    /**
     * Posts the banner update to the UI thread, because the timer thread cannot touch views;
     * returns early once the fragment is detached and getActivity is null.
     */
    private void switchBanner(final Banner banner) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time this runs, e.g. when the viewpager display
                // replaces this fragment at once.
                if (mBannerView == null) {
                    return;
                }
                int width = banner.getWidth();
                int height = banner.getHeight();

                // Scales the banner to full screen width while keeping its aspect ratio: a 600x200
                // banner on a 1080-pixel-wide screen gives a ratio of 1.8 and a height of 360.
                float widthRatio = (float) Utils.getScreenDimensions().x / width;
                int new_height = (int) (height * widthRatio);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, new_height);
                mBannerView.setLayoutParams(layoutParams);

                // The click listener is replaced on each switch so it opens the link of the banner
                // switched to last; an empty link makes the click do nothing.
                mBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!banner.getLink().isEmpty()) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
                            startActivity(i);
                        }
                    }
                });

                // Only a non-empty URL is loaded; otherwise the view keeps whatever image it had.
                if (banner.getUrl().length() > 0) {
                    Picasso.get().load(banner.getUrl()).into(mBannerView);
                }
            }
        });

    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        Vocabulary.getFromPreferences(getActivity());
        // -1 marks a missing argument: tabId is -1 for fragments made by newInstance, position is
        // -1 for those made by newInstanceById.
        int tabId = getArguments().getInt("tabId", -1);
        int tabPosition = getArguments().getInt("position", -1);
        LOG.print(this, "tabId" + tabId +  ", tabPosition " + tabPosition);
        Tab tab = getTab(mobileApps);
        ColorSchema schema = mobileApps.getConfig().getColorSchema();

        // design3 with pages fills the single image, title and subtitle views from the first page,
        // using the small image size.
        if (tab.getConfig().getDisplay() == Tab.Config.Display.design3 && !tab.getPageList().isEmpty()) {
            Page page = tab.getPageList().get(0);
            ImageView imageView = (ImageView) getView().findViewById(R.id.image);
            String url = Utils.getImageUrl(page, Utils.ImageSize.small);
            Picasso.get().load(url).into(imageView);

            ((TextView) getView().findViewById(R.id.title)).setText(page.getTitle());
            ((TextView) getView().findViewById(R.id.subtitle)).setText(page.getSubtitle());
        } else {
            // mList is null only when the design3 layout was inflated; the tab config is then
            // switched to design3 so later branches use mHList rather than mList. This changes the
            // Tab object inside the shared MobileApps data.
            if (mList == null) {
                tab.getConfig().setDisplay(Tab.Config.Display.design3);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Non-design3 lists start without the header and use the schema's primary
                // background color as divider.
                if (tab.getConfig().getDisplay() != Tab.Config.Display.design3) {
                    mList.removeHeaderView(mHeaderView);
                    mList.setDivider(new ColorDrawable(schema.getBgPrimaryInt()));
                }
            }

        }
        setBannerTimer(tab);

        // A null category list skips the spinner setup entirely.
        List<CategoryPage> cl = tab.getCategories();

        //categories
        if (cl != null) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());

            // Rebuilt from scratch because refresh calls this method again; without clearing,
            // spinners and their entries in categoriesSpinners would accumulate.
            catList.removeAllViews();
            categoriesSpinners.clear();
            for (int i = 0; i < cl.size(); i++) {
                View dropdownViewGroup = mInflater.inflate(R.layout.item_search_dropdown, null);
                Spinner spinner = dropdownViewGroup.findViewById(R.id.dropdown1);

                // Display entries and values run in parallel: for a category Color with items Red
                // (id 5) and Blue (id 7) the spinner shows [- Color -, Red, Blue] and values holds
                // [0, 5, 7], so position 2 maps to id 7.
                String[] items = new String[cl.get(i).getItems().size() + 1];

                items[0] = "- " + cl.get(i).getName() + " -";

                for (int j = 0; j < cl.get(i).getItems().size(); j++) {
                    items[j + 1] = cl.get(i).getItems().get(j).getName();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                // value 0 stands for "any category"
                List<Integer> values = new ArrayList<>();
                values.add(0);
                Log.d("test", "spinner0: " + 0);
                for (int j = 0; j < cl.get(i).getItems().size(); j++) {
                    values.add(cl.get(i).getItems().get(j).getId());
                    Log.d("test", "spinner" + j + ": " + cl.get(i).getItems().get(j).getId());

                }
                spinner.setValues(values);
                categoriesSpinners.add(spinner);
                catList.addView(dropdownViewGroup);
            }

            for (int i = 0; i < categoriesSpinners.size(); i++) {
                // Copied into a local so each listener refers to its own spinner.
                int spinId = i;
                categoriesSpinners.get(i).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // tmpList collects the pages that pass and pageListPositions their indexes
                        // in pageList, so a click at filtered position k opens pageList index
                        // pageListPositions[k].
                        List<Page> tmpList = new ArrayList<>();
                        List<Integer> pageListPositions = new ArrayList<>();

                        Log.d("test", ">>selected " + categoriesSpinners.get(spinId).getValues().get(position));
                        // Records the selection on the custom Spinner, because the loop below
                        // reads every spinner's selection through getSelected.
                        categoriesSpinners.get(spinId).setSelected(position);

                        // a page is shown only if it matches the selection of every spinner
                        for (int n = 0; n < pageList.size(); n++) {
                            Page p = pageList.get(n);
                            boolean show = true;

                            for (Spinner spinner : categoriesSpinners) {
                                Log.d("test", "spinner ***");
                                // The category id chosen in this spinner, or 0 for its placeholder
                                // entry.
                                int selected = spinner.getValues().get(spinner.getSelected());
                                boolean cont = false;

                                // A page passes a spinner when any of its category ids equals the
                                // chosen id, or when the placeholder 0 is chosen and the page has
                                // at least one category. A page with null or empty categories
                                // fails every spinner, so it is hidden even when all spinners show
                                // placeholders. Example: with selections 7 and 0, a page in [3, 7]
                                // passes both, while one in [3] fails the first.
                                if (p.getCategories() != null) {
                                    for (int catId : p.getCategories()) {
                                        Log.d("test", "selected:" + selected + " catId:" + catId);
                                        if (selected == catId || selected == 0) {
                                            Log.d("test", "ok " + spinner.getSelected());
                                            cont = true;
                                            break;
                                        }
                                        cont = false;
                                    }
                                }
                                if (!cont) {
                                    show = false;
                                    break;
                                }
                            }
                            if (show) {
                                tmpList.add(p);
                                pageListPositions.add(n);
                            }
                        }

                        // A new adapter is built on each selection; modern_list is drawn as
                        // image_list here, so the filtered list has no header and positions map
                        // straight through pageListPositions.
                        PageSearchListAdapter adapter = new PageSearchListAdapter(getBaseActivity());

                        Tab.Config.Display display = tab.getConfig().getDisplay();
                        adapter.setData(tmpList, display.equals(Tab.Config.Display.modern_list) ? Tab.Config.Display.image_list : display, tab.getConfig().getShowTime());

                        // Click handlers are reattached because positions now refer to the
                        // filtered list.
                        if (tab.getConfig().getDisplay() == Tab.Config.Display.design3) {
                            mHList.setAdapter(adapter);

                            mHList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                                    // Opens the detail by tab position when the fragment came from
                                    // newInstance, otherwise by tab id, in both cases with the
                                    // page's index in pageList.
                                    if (tabId == -1) {
                                        ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstance(pageListPositions.get(position), tabPosition), PageDetailFragment.TAG, true);
                                    } else {
                                        ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstanceById(pageListPositions.get(position), tabId), PageDetailFragment.TAG, true);
                                    }
                                }
                            });
                        } else {
                            // The header is dropped so position 0 is the first filtered page.
                            mList.removeHeaderView(mHeaderView);
                            mList.setAdapter(adapter);

                            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    LOG.print(this, "click1 tabId" + tabId + ", tabPosition " + tabPosition);

                                    if (tabId == -1) {
                                        ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstance(pageListPositions.get(position), tabPosition), PageDetailFragment.TAG, true);
                                    } else {
                                        ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstanceById(pageListPositions.get(position), tabId), PageDetailFragment.TAG, true);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }

        // end categories

        pageList = tab.getPageList();

        // Rebuilds the options menu so it reflects the newly bound data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        }

        // A tab with no pages shows the no-content text in place of the list.
        if (pageList.size() == 0) {
            if (mList != null) {
                mList.setVisibility(View.GONE);
            }
            mNoContent.setVisibility(View.VISIBLE);
        } else {
            if (mList != null) {
                mList.setVisibility(View.VISIBLE);
            }
            mNoContent.setVisibility(View.GONE);

            // A copy, because addHeader removes an element; pageList itself stays the tab's full
            // list for the filters.
            List<Page> list = new ArrayList<Page>(pageList);
            Tab.Config.Display display = tab.getConfig().getDisplay();
            Tab.Config.ShowTime showTime = tab.getConfig().getShowTime();

            // modern_list promotes the first page into the header; list then lacks that page,
            // which keeps click positions equal to pageList indexes.
            if (display == Tab.Config.Display.modern_list && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                addHeader(mList, list);
            }

            // List-style displays, including design2, share PageSearchListAdapter with the tab's
            // display passed unchanged.
            if (display != null
                    && (display.equals(Tab.Config.Display.image_list)
                    || display.equals(Tab.Config.Display.modern_list)
                    || display.equals(Tab.Config.Display.list)
                    || display.equals(Tab.Config.Display.design2))) {

                PageSearchListAdapter adapter = new PageSearchListAdapter(getBaseActivity());
                mList.setAdapter(adapter);
                adapter.setData(list, display, showTime);

                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
                        // listPosition counts the header too, so with modern_list position 1 is
                        // pageList index 1, the first page being the header at position 0.
                        if (tabId == -1) {
                            ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstance(listPosition, tabPosition), PageDetailFragment.TAG, true);
                        } else {
                            ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstanceById(listPosition, tabId), PageDetailFragment.TAG, true);
                        }
                    }
                });
            } else if (display != null && display.equals(Tab.Config.Display.design3)) {
                // design3 fills the horizontal list; positions equal pageList indexes because no
                // header is added there.
                PageSearchListAdapter adapter = new PageSearchListAdapter(getBaseActivity());
                mHList.setAdapter(adapter);
                adapter.setData(list, display, showTime);

                mHList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long l) {
                        if (tabId == -1) {
                            ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstance(position, tabPosition), PageDetailFragment.TAG, true);
                        } else {
                            ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstanceById(position, tabId), PageDetailFragment.TAG, true);
                        }
                    }
                });
            } else if (display != null && display.equals(Tab.Config.Display.viewpager)) {
                // viewpager tabs are not listed here: this fragment's back stack entry is popped
                // and a PageDetailViewPagerFragment for the tab, starting at page 0, takes its
                // place.
                getActivity().getSupportFragmentManager().popBackStack();
                ((MainActivity) getActivity()).replaceFragment(PageDetailViewPagerFragment.newInstanceById(0, tab.getId()), PageDetailViewPagerFragment.TAG, true);
            } else {
                // Any other display renders all pages as one continuous feed: per page, in order,
                // a title item, a header image from img_url when it starts with http, a header
                // image from getImage, one item per html or image content block, and a date item;
                // missing parts are skipped.
                List<BlogListAdapter.BlogItem> items = new ArrayList<>();
                for (Page page : list) {
                    if (page.getTitle() != null) {
                        BlogListAdapter.BlogItem item = new BlogListAdapter.BlogItem();
                        item.setType(BlogListAdapter.BlogItem.Type.title);
                        item.setTitle(page.getTitle());
                        items.add(item);
                    }

                    if (page.getImg_url() != null && page.getImg_url().startsWith(("http"))) {
                        LOG.print(this, "page.getImage()" + page.getImg_url());
                        Image image = new Image(page.getImg_url());
                        BlogListAdapter.BlogItem item = new BlogListAdapter.BlogItem();
                        item.setType(BlogListAdapter.BlogItem.Type.headerImage);
                        item.setImage(image);
                        items.add(item);
                    }

                    if (page.getImage() != null) {
                        LOG.print(this, "page.getImage()" + page.getImage().getMedium().getUrl());
                        LOG.print(this, "page.getImage(2)" + Utils.getImageUrl(page, Utils.ImageSize.small));

                        BlogListAdapter.BlogItem item = new BlogListAdapter.BlogItem();
                        item.setType(BlogListAdapter.BlogItem.Type.headerImage);
                        item.setImage(page.getImage());
                        items.add(item);
                    }

                    for (Content content : page.getContentList()) {
                        if (content.getType() == Content.Type.html) {
                            BlogListAdapter.BlogItem item = new BlogListAdapter.BlogItem();
                            item.setType(BlogListAdapter.BlogItem.Type.html);
                            item.setHtml(content.getHtml());
                            items.add(item);
                        }
                        if (content.getType() == Content.Type.image) {
                            BlogListAdapter.BlogItem item = new BlogListAdapter.BlogItem();
                            item.setType(BlogListAdapter.BlogItem.Type.image);
                            item.setImage(content.getImage());
                            items.add(item);
                        }
                    }
                    if (page.getDateFromMoreNice() != null) {
                        BlogListAdapter.BlogItem item = new BlogListAdapter.BlogItem();
                        item.setType(BlogListAdapter.BlogItem.Type.date);
                        item.setDate(page.getDateFromMoreNice());
                        items.add(item);
                    }
                }

                // Dividers are removed so the feed items join without gaps.
                mList.setDivider(null);
                mList.setDividerHeight(0);

                BlogListAdapter adapter = new BlogListAdapter((BaseFragmentActivity) getActivity());
                adapter.setData(items, display, showTime);
                mList.setAdapter(adapter);

            }
        }

        searchEt.setHint(Vocabulary.getFromPreferences(getActivity()).get("page_search_hint"));

        // Filters by a case-insensitive substring match on title or subtitle, so typing ne keeps a
        // page titled News. Only image_list, modern_list and list displays get a new adapter; for
        // other displays the text has no effect on the list.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Tab.Config.Display display = tab.getConfig().getDisplay();
                // Read without a default, so it is 0 when absent; it is used only when tabId is
                // -1, where the position argument is set.
                final int argPosition = getArguments().getInt("position");

                // Lowercased once so the comparison with the lowercased titles and subtitles
                // ignores case.
                String filter = s.toString().toLowerCase();
                List<Page> tmpList = new ArrayList<Page>();
                List<Integer> pageListPositions = new ArrayList<>();

                for (int n = 0; n < pageList.size(); n++) {
                    Page p = pageList.get(n);
                    if (p.getTitle().toLowerCase().contains(filter) || p.getSubtitle().toLowerCase().contains(filter)) {
                        tmpList.add(p);
                        pageListPositions.add(n);
                    }
                }

                // The header is removed first and restored only for an empty filter, so a filtered
                // modern_list shows plain rows with no header.
                if (tab.getConfig().getDisplay() == Tab.Config.Display.modern_list && Build.VERSION.SDK_INT >= 11) {
                    mList.removeHeaderView(mHeaderView);
                }

                // With an empty filter tmpList holds every page; addHeader removes its first page
                // while pageListPositions keeps index 0, so row position 1, just after the header,
                // maps to pageList index 1.
                if (tab.getConfig().getDisplay() == Tab.Config.Display.modern_list && filter.length() == 0 ) {
                    addHeader(mList, tmpList);
                }

                Tab.Config.ShowTime showTime = tab.getConfig().getShowTime();

                if (display != null && (display.equals(Tab.Config.Display.image_list)
                        || display.equals(Tab.Config.Display.modern_list)
                        || display.equals(Tab.Config.Display.list))) {
                    // modern_list rows are drawn as image_list, matching the category filter.
                    final Tab.Config.Display bbDisplay = display.equals(Tab.Config.Display.modern_list) ? Tab.Config.Display.image_list : display;

                    PageSearchListAdapter adapter = new PageSearchListAdapter(getBaseActivity());
                    adapter.setData(tmpList, bbDisplay, showTime);
                    mList.setAdapter(adapter);

                    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                            LOG.print(this, "click3 tabId" + tabId + ", tabPosition " + argPosition);
                            LOG.print(this, "click3 tabId" + tabId + ", tabPosition " + argPosition);
                            if (tabId == -1) {
                                ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstance(pageListPositions.get(position), argPosition), PageDetailFragment.TAG, true);
                            } else {
                                ((MainActivity) getActivity()).replaceFragment(PageDetailFragment.newInstanceById(pageListPositions.get(position), tabId), PageDetailFragment.TAG, true);
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Ends the pull-to-refresh indicator once the views have been rebuilt.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onErrorDownload(String error) {
        // The view may already be unbound when the download fails; the no-content text appears
        // only if no pages were ever loaded, so a failed refresh leaves the current list in place.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
            if (pageList == null) {
                mNoContent.setVisibility(View.VISIBLE);
            }
        }
    }
}
