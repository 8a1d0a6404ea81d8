/*
 * Shows the articles of one tab from the MobileApps data, using the copy cached in App or one
 * downloaded through AdamClient. onViewCreated renders cached data at once or starts a download,
 * and a pull-to-refresh always downloads again; both paths end in onJsonDownload. onJsonDownload
 * picks how to render by the tab's display setting: a header card for design3, a vertical ListView
 * with an optional first-article header for the list designs, or a horizontal HListView. Each call
 * also replaces the search TextWatcher, which filters articles by title and rebuilds the adapter.
 * BannerTimerTask cycles banners from a Timer thread, and switchBanner moves the view work to the
 * UI thread.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.adapter.ArticleSearchListAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.model.Article;
import cz.nordevio.adamviewer.model.Banner;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Config;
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

/**
 * Article list fragment
 */
public class ArticleFragment extends BaseFragment implements OnJsonDownloadListener {
    /**
     * Tag passed to the LOG.print calls in this fragment.
     */
    public static final String TAG = "ArticleFragment";
    /**
     * The tab's full, unfiltered articles, replaced on every onJsonDownload; the list click
     * listener and the search watcher read from it.
     */
    List<Article> articleList;
    List<Spinner> categoriesSpinners = new ArrayList<>();
    private ListView mList;
    /**
     * onCreateView sets only one of mHList and mList, depending on the layout it inflates; the
     * other stays null.
     */
    HListView mHList;
    /**
     * mHeaderView is inflated once per view and reused by addHeader, which detaches it before
     * attaching it again.
     */
    private View mHeaderView, mListHeader;
    private TextView mTitleHeader, mSubtitleHeader;
    private ImageView mImageHeader;

    @BindView(R.id.banner)	ImageView mBannerView;
    @BindView(R.id.no_content) TextView mNoContent;
    @BindView(R.id.search_layout)	View searchLayout;
    @BindView(R.id.search_edit_text) EditText searchEt;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeContainer;

    public final long BANNER_SWITCH_TIME = 10000L;
    private Unbinder unbinder;

    /**
     * Cancelled in onDestroyView when set, so no banner task outlives the bound views.
     */
    private Timer mBannerTimer;

    /**
     * The current search watcher is kept so the next onJsonDownload can remove it; without this,
     * every refresh would stack another filtering listener on searchEt.
     */
    private TextWatcher mSearchWatcher;


    /**
     * Both keys are copied back out of the arguments; getInt returns 0 for a key that was never
     * put, so a fragment made by newInstance saves tabId 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("tabId", getArguments().getInt("tabId"));
        outState.putInt("position", getArguments().getInt("position"));
        super.onSaveInstanceState(outState);
    }



    /**
     * Android re-creates fragments through the public no-argument constructor, so it must stay.
     */
    public ArticleFragment() {

    }

    /**
     * Sets only "position" in the arguments; "tabId" is left absent.
     */
    public static ArticleFragment newInstance(int position) {
        LOG.print(TAG, "newInstance");
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        LOG.print(TAG, "position:" + position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets only "tabId" in the arguments; "position" is left absent.
     */
    public static ArticleFragment newInstanceById(int tabId) {
        LOG.print(TAG, "newInstanceById");
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        LOG.print(TAG, "tabId:" + tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the layout from the cached data: a design3 tab gets the HListView layout; every other
     * case, including no cached data, gets the ListView layout. getTab is called only when cached
     * data exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        MobileApps cachedApps = App.getInstance().getMobileApps();

        if (cachedApps != null && getTab(cachedApps).getConfig().getDisplay() == Tab.Config.Display.design3) {
            view = inflater.inflate(R.layout.fragment_page_design3, null);
            mHList = (HListView) view.findViewById(R.id.list);
        } else if (cachedApps != null && cachedApps.getConfig().getNavigation() == Config.Navigation.GRID) {
            view = inflater.inflate(R.layout.fragment_page_design2, null);
            mList = (ListView) view.findViewById(R.id.list);
        } else {
            view = inflater.inflate(R.layout.fragment_page_design2, null);
            mList = (ListView) view.findViewById(R.id.list);
        }

        // The list header is inflated without a parent and attached later by addHeader.
        mHeaderView = inflater.inflate(R.layout.image_list_header, null);
        mListHeader = mHeaderView.findViewById(R.id.image_list_header_view);
        mTitleHeader = (TextView) mHeaderView.findViewById(R.id.title);
        mImageHeader = (ImageView) mHeaderView.findViewById(R.id.image);
        mSubtitleHeader = (TextView) mHeaderView.findViewById(R.id.subtitle);
        // Binding must follow inflation, because it looks the annotated ids up in view; the
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // the toolbar's search item reaches onOptionsItemSelected
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.print(this, TAG + " onViewCreated");

        // The search bar starts hidden; onOptionsItemSelected toggles it.
        searchLayout.setVisibility(View.GONE);

        // Instance of data exist
        MobileApps mobileApps = App.getInstance().getMobileApps();

        // Cached data is rendered at once; otherwise this fragment is the listener for the
        // download.
        if (mobileApps != null) {
            onJsonDownload(mobileApps);
        } else {
            AdamClient.getInstance().getMobileAppsData(this);
        }

        // A pull always downloads fresh data; onJsonDownload or onErrorDownload ends the refresh
        // indicator.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                public void onRefresh() {
                                                    AdamClient.getInstance().getMobileAppsData(ArticleFragment.this);
                                                }
                                            });
    }








    /**
     * Turns the first article into the list header and removes it from data, so the adapter does
     * not show it twice. It changes the list it is given, so callers pass a copy. Example: 5
     * articles give a header for the first and 4 adapter rows. With an empty list the header is
     * only detached.
     */
    private void addHeader(ListView list, List<Article> data) {
        list.removeHeaderView(mHeaderView);

        if (data.size() > 0) {
            list.addHeaderView(mHeaderView);
            Article header = data.get(0);

            // Asks for the image URL that fits the screen width in pixels.
            String url = header.getImage().getUrl(Utils.getScreenDimensions().x);

            if (url != null) {
                Picasso.get()
                    .load(url)
                    .fit()
                    .centerCrop()
                    .into(mImageHeader);
            }

            mTitleHeader.setText(header.getTitle());

            // TextUtils.isEmpty is true for both null and "", so the subtitle row is hidden in
            // either case.
            if (!TextUtils.isEmpty(header.getText())) {
                mSubtitleHeader.setVisibility(View.VISIBLE);
            } else {
                mSubtitleHeader.setVisibility(View.GONE);
            }

            mSubtitleHeader.setText(header.getText());

            mListHeader.setVisibility(View.VISIBLE);
            // remove(Object) drops the first element equal to header, which is the item at index
            // 0.
            data.remove(header);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops pending banner switches before the views they touch are unbound.
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
        }

        super.onDestroyView();
        // After unbind the bound fields are null, which onErrorDownload checks.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only under TABS navigation, the search item is recognized by comparing its title with
        // the localized "other_search" string, and each selection toggles the search bar. The item
        // always goes on to the superclass too.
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

        return super.onOptionsItemSelected(item);
    }

    /**
     * May be called from the Timer thread, so all view work is posted to the UI thread.
     */
    private void switchBanner(final Banner banner) {
        Activity activity = getActivity();

        // The fragment may already be detached
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                int width = banner.getWidth();
                // The banner is scaled to the screen width. Example: a 1080 px screen and a
                // 540×100 banner give a ratio of 2.0 and a height of 200 px.
                float ratio = (float) Utils.getScreenDimensions().x / width;

                mBannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (banner.getHeight() * ratio)));

                mBannerView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // An empty link makes the click do nothing.
                        if (!banner.getLink().isEmpty()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink()));
                            startActivity(browserIntent);
                        }
                    }
                });

                // With an empty URL the previously loaded image stays in place.
                if (banner.getUrl().length() > 0) {
                    Picasso.get().load(banner.getUrl()).into(mBannerView);
                }
            }
        });
    }

    /**
     * Each run shows the banner at bannerPosition and then advances it, wrapping at the end. With
     * 3 banners the order is 0, 1, 2, 0, …
     */
    class BannerTimerTask extends TimerTask {
        private List<Banner> mBannerList;
        private int bannerPosition = 0;

        public BannerTimerTask(List<Banner> bannerList) {
            mBannerList = bannerList;
        }

        public void run() {
            final Banner banner = mBannerList.get(bannerPosition);

            switchBanner(banner);

            if (bannerPosition + 1 < mBannerList.size()) {
                bannerPosition++;
            } else {
                bannerPosition = 0;
            }
        }
    }

    /**
     * Called from onViewCreated with cached data, or by AdamClient after a download or refresh. It
     * renders the tab, reinstalls the search watcher and stops the refresh indicator.
     */
    public void onJsonDownload(MobileApps mobileApps) {
        Vocabulary.getFromPreferences(getActivity());
        final Tab tab = getTab(mobileApps);

        ColorSchema colorSchema = mobileApps.getConfig().getColorSchema();

        // Start of design 3
        if (tab.getConfig().getDisplay() == Tab.Config.Display.design3) {
            // Design 3 shows the first page of the tab as a card with image, title and subtitle.
            Page page = (Page) tab.getPageList().get(0);

            ImageView banner = (ImageView) getView().findViewById(R.id.image);
            String imageUrl = Utils.getImageUrl(page, Utils.ImageSize.small);
            Picasso.get().load(imageUrl).into(banner);

            TextView title = (TextView) getView().findViewById(R.id.title);
            title.setText(page.getTitle());

            TextView subtitle = (TextView) getView().findViewById(R.id.subtitle);
            subtitle.setText(page.getSubtitle());
            // End of design 3
        } else {
            // Fall back to design 3 when there is no list view
            if (mList == null) {
                tab.getConfig().setDisplay(Tab.Config.Display.design3);
            }

            // For list designs, any old header is detached and the divider takes the schema's
            // primary background color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && tab.getConfig().getDisplay() != Tab.Config.Display.design3) {
                mList.removeHeaderView(mHeaderView);
                // Set divider color
                mList.setDivider(new ColorDrawable(colorSchema.getBgPrimaryInt()));
            }
        }

        articleList = tab.getArticleList();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Rebuilds the options menu so it reflects the newly loaded data.
            getActivity().invalidateOptionsMenu();
        }

        // With no articles, the no-content text replaces the list.
        if (articleList.size() == 0) {
            if (mList != null) {
                mList.setVisibility(View.GONE);
            }
            mNoContent.setVisibility(View.VISIBLE);
        } else {
            if (mList != null) {
                mList.setVisibility(View.VISIBLE);
            }
            mNoContent.setVisibility(View.GONE);

            // A copy, so addHeader can drop the first article without changing articleList.
            List<Article> data = new ArrayList<Article>(articleList);
            Tab.Config.Display design = tab.getConfig().getDisplay();
            Tab.Config.ShowTime showTime = tab.getConfig().getShowTime();

            if (design == Tab.Config.Display.modern_list) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    addHeader(mList, data);

                    // TODO Set style from Style object
                }
            }

            // The four vertical list designs share ListView rendering; the adapter gets the design
            // so it can style the rows.
            if (design != null && design.equals(Tab.Config.Display.image_list) ||
                design != null && design.equals(Tab.Config.Display.modern_list) ||
                design != null && design.equals(Tab.Config.Display.list) || design != null &&
                design.equals(Tab.Config.Display.design2)) {
                ArticleSearchListAdapter adapter = new ArticleSearchListAdapter(getBaseActivity());
                mList.setAdapter(adapter);
                adapter.setData(data, design, showTime);

                // A tap takes the article at the tapped position in articleList and opens a
                // UniFragment for its tabId.
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LOG.print(this, "articleList.get(position).getTabId(): " + articleList.get(position).getTabId());

                        ((MainActivity) getActivity()).replaceFragment(
                            UniFragment.newInstanceById(
                                articleList.get(position).getTabId()), UniFragment.TAG, true);
                    }
                });
            } else if (design != null && design.equals(Tab.Config.Display.design3)) {
                // Design 3 renders in the horizontal list; taps there do nothing.
                ArticleSearchListAdapter adapter = new ArticleSearchListAdapter(getBaseActivity());
                mHList.setAdapter(adapter);
                adapter.setData(data, design, showTime);
                mHList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
                    public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView,
                                            View view, int position, long id) {
                        // NO-OP
                    }
                });

            } else if (design != null && design.equals(Tab.Config.Display.viewpager)) {
                // A viewpager tab leaves this screen by popping the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        // The hint comes from the stored vocabulary, like the search menu title.
        searchEt.setHint(Vocabulary.getFromPreferences(getActivity()).get("page_search_hint"));

        if (mSearchWatcher != null) {
            searchEt.removeTextChangedListener(mSearchWatcher);
        }

        // A new watcher is built on each download and captures that download's tab.
        mSearchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) { }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {

                final Tab.Config.Display design = tab.getConfig().getDisplay();
                getArguments().getInt("position");

                // get the text in lower case
                String text = s.toString().toLowerCase();

                final List<Article> articleListFiltered = new ArrayList<>();
                List<Integer> idList = new ArrayList<>();

                for (int i = 0; i < articleList.size(); i++) {
                    Article item = articleList.get(i);
                    if (item.getTitle().toLowerCase().contains(text) || item.getTitle().toLowerCase().contains(text)) {
                        articleListFiltered.add(item);
                        idList.add(i);
                    }
                }

                // The header is detached before each rebuild so it is never attached twice.
                if (tab.getConfig().getDisplay() == Tab.Config.Display.modern_list && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mList.removeHeaderView(mHeaderView);
                }

                final List<Article> clickList = new ArrayList<>(articleListFiltered);

                // The header comes back only when the query is empty; addHeader then removes the
                // first filtered article so the adapter shows the rest.
                if (tab.getConfig().getDisplay() == Tab.Config.Display.modern_list && text.length() == 0) {
                    addHeader(mList, articleListFiltered);
                }

                final Tab.Config.ShowTime showTime = tab.getConfig().getShowTime();

                if (design != null && design.equals(Tab.Config.Display.image_list) ||
                    design != null && design.equals(Tab.Config.Display.modern_list) ||
                    design != null && design.equals(Tab.Config.Display.list)) {
                    // While searching, modern_list rows use the image_list style.
                    final Tab.Config.Display adapterDesign = design.equals(Tab.Config.Display.modern_list) ? Tab.Config.Display.image_list : design;

                    ArticleSearchListAdapter adapter = new ArticleSearchListAdapter(getBaseActivity());
                    adapter.setData(articleListFiltered, adapterDesign, showTime);
                    mList.setAdapter(adapter);

                    // Looks the clicked article up in clickList, taken before any header item was
                    // removed.
                    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ((MainActivity) getActivity()).replaceFragment(
                                UniFragment.newInstanceById(
                                    clickList.get(position).getTabId()), UniFragment.TAG, true);
                        }
                    });
                }
            }
        };
        searchEt.addTextChangedListener(mSearchWatcher);

        // Ends the pull-to-refresh indicator, whether or not a pull started this call.
        swipeContainer.setRefreshing(false);
    }

    public void onErrorDownload(String message) {
        // swipeContainer is null once the view is unbound, so a late failure shows no toast.
        if (swipeContainer == null) {
            return;
        }
        swipeContainer.setRefreshing(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
