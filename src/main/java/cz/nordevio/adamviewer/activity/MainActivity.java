/*
 * Runs the app's main screen. Once the model is at hand, either from App or after AdamClient
 * downloads it and calls onJsonDownload, setup reads the config and builds the home view as a tab
 * pager, an image grid or the main tab's fragment, and adds the drawer for DRAWER navigation. Menu
 * items, drawer rows, pushes and other screens reach showFragmentByTab, which maps a tab's type to
 * a fragment in getFragment and puts it into R.id.container through replaceFragment. The back
 * stack listener keeps mCurrentFragment in step and shows the home view only when the stack
 * empties. The radio receiver, playRadio and stopRadio share mRadioTab's playing flag with the
 * audio service's broadcasts.
 */
package cz.nordevio.adamviewer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.ActionBarMenuAdapter;
import cz.nordevio.adamviewer.adapter.AdamPagerAdapter;
import cz.nordevio.adamviewer.adapter.DrawerAdapter;
import cz.nordevio.adamviewer.adapter.NavigationRecycleAdapter;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.base.BaseFragment;
import cz.nordevio.adamviewer.base.BaseFragmentActivity;
import cz.nordevio.adamviewer.fragment.ArticleFragment;
import cz.nordevio.adamviewer.fragment.ChatFragment;
import cz.nordevio.adamviewer.fragment.ChatMenuFragment;
import cz.nordevio.adamviewer.fragment.ClientFragment;
import cz.nordevio.adamviewer.fragment.ContactFragment;
import cz.nordevio.adamviewer.fragment.FormFragment;
import cz.nordevio.adamviewer.fragment.HtmlFragment;
import cz.nordevio.adamviewer.fragment.LinkFragment;
import cz.nordevio.adamviewer.fragment.NavigationGridMenuFragment;
import cz.nordevio.adamviewer.fragment.NavigationListMenuFragment;
import cz.nordevio.adamviewer.fragment.OrderFragment;
import cz.nordevio.adamviewer.fragment.PageFragment;
import cz.nordevio.adamviewer.fragment.PhotoFragment;
import cz.nordevio.adamviewer.fragment.RadioFragment;
import cz.nordevio.adamviewer.fragment.ReservationFragment;
import cz.nordevio.adamviewer.fragment.TabListFragment;
import cz.nordevio.adamviewer.fragment.UniFragment;
import cz.nordevio.adamviewer.fragment.VoucherListFragment;
import cz.nordevio.adamviewer.fragment.WebViewFragment;
import cz.nordevio.adamviewer.fragment.dialog.InfoDialogFragment;
import cz.nordevio.adamviewer.fragment.dialog.PushMessageDialogFragment;
import cz.nordevio.adamviewer.fragment.dialog.TopicsSelectFragment;
import cz.nordevio.adamviewer.fragment.dialog.ViewPagerDialogFragment;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.listener.RecyclerViewTabShowListener;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Config;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Radio;
import cz.nordevio.adamviewer.model.Service;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.service.BackgroundAudioService;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.util.PostServiceTask;
import cz.nordevio.adamviewer.util.Utils;

import java.io.File;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Main screen. It builds the navigation the configuration asks for (tabs, grid, drawer or the main
 * tab's screen), hosts every tab's fragment in R.id.container, and holds the toolbar with the logo
 * and the popup menu, the loading overlay, push messages and the radio service.
 */
@RuntimePermissions
public class MainActivity extends BaseFragmentActivity implements OnJsonDownloadListener, RecyclerViewTabShowListener {

    /**
     * Action of the song info and stop broadcasts of BackgroundAudioService.
     */
    private static final String RADIO_ACTION = "com.truiton.broadcast.string";

    /**
     * Set before the model is reloaded after login or logout; the reload then clears the back
     * stack and builds the navigation again.
     */
    public static boolean byApiService = false;

    /**
     * Radio tab of the model, set by each setup. Its playing flag is shared by the receiver,
     * playRadio, stopRadio and isRadioPlaying.
     */
    public Radio mRadioTab;

    private Toolbar mToolbar;
    private View mShadow;
    private View mActionBarView;
    /**
     * Popup list under the menu button, shown and hidden only by its visibility. onBackPressed
     * closes it before it touches the back stack.
     */
    private ListView mPopupMenu;
    private View mLoading;
    private DrawerLayout mDrawerLayout;
    /**
     * Grid or tabs shown while the back stack is empty; null when the home is a fragment.
     */
    private View mHomeView;
    /**
     * Navigation mode from the config. It is null until setup runs, so until then isDrawerActive
     * is false and no search item is added.
     */
    private Config.Navigation mNavigation;
    /**
     * Kept for the back stack listener, which repaints the toolbar with it when the stack empties.
     */
    private ColorSchema mColorSchema;
    /**
     * Rebuilt by every setup for the current model. The menu button tells it which fragment is
     * shown before the popup opens.
     */
    private ActionBarMenuAdapter mActionBarMenuAdapter;
    /**
     * Fragment in the container as last set by showFragmentByTab, the back stack listener or
     * setmCurrentFragment. showFragmentByTab sets it before the transaction commits.
     */
    private Fragment mCurrentFragment;
    /**
     * Toggle of the current drawer, kept so that a later setup can remove it before adding a new
     * one.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private BroadcastReceiver mRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other value of "music", including none, is treated as a song update.
            boolean stop = "stop".equals(intent.getStringExtra("music"));
            if (stop && mRadioTab != null) {
                mRadioTab.setRadioPlaying(false);
            }
            // Only fragments that have a view are updated, so a RadioFragment held in the back
            // stack without a view is skipped. The playing flag above is cleared regardless.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RadioFragment && fragment.getView() != null) {
                    if (stop) {
                        ((RadioFragment) fragment).stopRadio();
                    } else {
                        ((RadioFragment) fragment).updateSongInformation(intent.getStringExtra("song"),
                                intent.getStringExtra("artist"), intent.getStringExtra("img"));
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        mShadow = findViewById(R.id.shadow);
        mPopupMenu = findViewById(R.id.popup_menu);
        mLoading = findViewById(R.id.loading);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // The toolbar becomes the action bar and hosts the custom main_actionbar view with the
        // logo and the menu button. The title is hidden, so only that view shows.
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        mActionBarView = getLayoutInflater().inflate(R.layout.main_actionbar, mToolbar, false);
        // MATCH_PARENT makes the custom view fill the whole toolbar.
        ab.setCustomView(mActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mActionBarView.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the popup's entries depend on the fragment shown
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
                mActionBarMenuAdapter.setFragment(shown instanceof BaseFragment ? (BaseFragment) shown : null);
                // Toggles the popup: a visible popup is hidden and a hidden one is shown.
                setupPopupMenuVisibility(mPopupMenu.getVisibility() != View.VISIBLE);
            }
        });

        // Runs after every back stack change, including the pops made by onBackPressed, clearStack
        // and popBackstackSafe.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Reads the fragment from the container, so after a pop this is the fragment that
                // is shown again.
                mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // With an empty stack the grid or tabs return and the toolbar gets the home
                // colours again. Otherwise the home view stays hidden. Example: popping the only
                // entry gives a count of 0, so the home view is shown. When the home is a
                // fragment, mHomeView is null and nothing changes.
                if (mHomeView != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    mHomeView.setVisibility(View.VISIBLE);
                    setupToolbar(mColorSchema);
                } else if (mHomeView != null) {
                    mHomeView.setVisibility(View.GONE);
                }
            }
        });
        // Registered for the whole life of the activity, and paired with the unregisterReceiver
        // call in onDestroy.
        registerReceiver(mRadioReceiver, new IntentFilter(RADIO_ACTION));

        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps == null) {
            // Without a model in App, the download runs first and its listener, onJsonDownload,
            // calls setup later.
            AdamClient.getInstance().getMobileAppsData(this);
        } else {
            // After a recreation the fragment manager restores the shown fragments itself.
            setup(mobileApps, savedInstanceState == null);
            if (savedInstanceState == null) {
                // The push in the launching intent is shown only on a fresh start, so a recreation
                // does not open it a second time.
                showPush(getIntent());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent, such as a push that arrives while
        // the activity runs.
        setIntent(intent);
        showPush(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(mRadioReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup, then pops one fragment, and leaves the app when the stack
        // is empty.
        if (mPopupMenu.getVisibility() == View.VISIBLE) {
            setupPopupMenuVisibility(false);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // Closes the splash screen below as well.
            finishAffinity();
        }
    }

    /**
     * TABS navigation offers the search of the page or article tab shown, which toggles it by the item's title.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The title is the other_search entry of the vocabulary stored in preferences. The item is
        // always shown as an icon.
        if (mNavigation == Config.Navigation.TABS) {
            menu.add(Vocabulary.getFromPreferences(this).get("other_search")).setIcon(R.drawable.icon_search)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        // After login or logout the whole back stack is popped first, so the rebuilt navigation
        // starts from an empty stack. The flag is reset so that the next download does not clear
        // the stack again.
        if (byApiService) {
            byApiService = false;
            clearStack(true);
        }
        // showHome is true here, so a fragment-based home shows the main tab.
        setup(mobileApps, true);
    }

    @Override
    public void onErrorDownload(String state) {
        // A failed download shows its state text in a long toast.
        Toast.makeText(this, state, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the navigation: TABS shows the main menu's tabs in a pager, GRID the main menu as an
     * image grid, anything else the main tab's screen; DRAWER adds the side menu.
     */
    private void setup(MobileApps mobileApps, boolean showHome) {
        Config config = mobileApps.getConfig();
        mNavigation = config.getNavigation();
        mColorSchema = config.getColorSchema();
        mRadioTab = mobileApps.getTabRadio();
        // A new popup adapter for this model, with no fragment set yet.
        mActionBarMenuAdapter = new ActionBarMenuAdapter(this, null, mobileApps);
        mPopupMenu.setAdapter(mActionBarMenuAdapter);
        setupToolbar(mColorSchema);

        // Both home views are hidden and mHomeView is cleared first, so a rebuild with another
        // navigation mode leaves no old view visible.
        findViewById(R.id.main_tabs_container).setVisibility(View.GONE);
        findViewById(R.id.main_grid).setVisibility(View.GONE);
        mHomeView = null;
        Tab mainTab = mobileApps.getMainTab();
        // TABS always builds the tabs. GRID needs a main tab; without one it falls through to the
        // fragment branch like the other modes.
        if (mNavigation == Config.Navigation.TABS) {
            setupTabs(mobileApps);
        } else if (mNavigation == Config.Navigation.GRID && mainTab != null) {
            mHomeView = findViewById(R.id.main_grid);
            RecyclerView grid = (RecyclerView) mHomeView;
            // The column count comes from the config's number of grid items.
            grid.setLayoutManager(new StaggeredGridLayoutManager(config.getNumItemsInGrid(), StaggeredGridLayoutManager.VERTICAL));
            // The adapter gets the logo URL after Utils.urlFormater and the main tab's menu.
            grid.setAdapter(new NavigationRecycleAdapter(Utils.urlFormater(config.getLogo()), mobileApps, mainTab.getMenu(), this, this, this));
            mHomeView.setVisibility(View.VISIBLE);
        } else if (showHome) {
            // Without a main tab, the first tab of the full list is shown. It is kept off the back
            // stack, so it stays the base screen and back then leaves the app.
            showFragmentByTab(mainTab != null ? mainTab : mobileApps.getTabListAll().get(0), false);
        }
        // When setup rebuilds with entries still on the stack, for example after
        // clearStack(false), the grid or tabs stay hidden until the listener shows them.
        if (mHomeView != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mHomeView.setVisibility(View.GONE);
        }

        // The drawer can be opened only for DRAWER navigation; otherwise it is locked closed.
        mDrawerLayout.setDrawerLockMode(isDrawerActive() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (isDrawerActive()) {
            setupDrawer(mobileApps);
        }
    }

    private void setupTabs(MobileApps mobileApps) {
        // Titles come from the main menu's items by position, while types and tabs come from
        // getTabList. Item i names tab i, so the menu needs at least as many items as there are
        // tabs.
        List<Tab> tabs = mobileApps.getTabList();
        List<Menu.Item> items = mobileApps.getMainTab().getMenu().getItems();
        String[] titles = new String[tabs.size()];
        Tab.Type.Name[] types = new Tab.Type.Name[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            titles[i] = items.get(i).getName();
            types[i] = tabs.get(i).getType().getName();
        }
        ViewPager pager = findViewById(R.id.main_pager);
        pager.setAdapter(new AdamPagerAdapter(getSupportFragmentManager(), titles, types, tabs));
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        // setupWithViewPager fills the tab bar from the adapter's titles and keeps the selected
        // tab in step with swipes.
        tabLayout.setupWithViewPager(pager);
        tabLayout.setBackgroundColor(mColorSchema.getBgNavigationInt());
        // Selected and unselected tabs share one font colour, so only the indicator marks the
        // selection.
        tabLayout.setTabTextColors(mColorSchema.getFontNavigationInt(), mColorSchema.getFontNavigationInt());
        tabLayout.setSelectedTabIndicatorColor(mColorSchema.getFontNavigationInt());
        mHomeView = findViewById(R.id.main_tabs_container);
        mHomeView.setVisibility(View.VISIBLE);
    }

    /**
     * The drawer lists the side tab's menu, or the main tab's menu when there is no side tab.
     */
    private void setupDrawer(MobileApps mobileApps) {
        // The side tab id is resolved through getTab. A side tab without a menu is handled the
        // same as a missing one.
        Tab sideTab = mobileApps.getTab(mobileApps.getSideTab());
        final Menu menu = (sideTab != null && sideTab.getMenu() != null ? sideTab : mobileApps.getMainTab()).getMenu();
        final DrawerAdapter adapter = new DrawerAdapter(this, menu);
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(adapter);
        // A side menu background of 0 is treated as unset and replaced by the primary background.
        drawerList.setBackgroundColor(mColorSchema.getBgSideMenuInt() != 0 ? mColorSchema.getBgSideMenuInt() : mColorSchema.getBgPrimaryInt());
        ((DrawerLayout.LayoutParams) drawerList.getLayoutParams()).topMargin =
                mobileApps.getConfig().isDrawerOverActionbar() ? 0 : mToolbar.getLayoutParams().height;
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // Marks the tapped row before navigating.
                adapter.setSelectedItem(position);
                Menu.Item item = menu.getItems().get(position);
                // The tab is looked up in the model currently held by App. An item whose tab id
                // matches no tab posts its service url instead.
                Tab tab = App.getInstance().getMobileApps().getTab(item.getTab());
                if (tab != null) {
                    onTabSelected(tab, item.getName());
                } else {
                    goToSelectedScreen(item.getServiceUrl());
                }
            }
        });
        // Removing the old toggle keeps a single toggle listener when setup runs again after a
        // reload.
        if (mDrawerToggle != null) {
            mDrawerLayout.removeDrawerListener(mDrawerToggle);
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.main_drawer_open, R.string.main_drawer_close);
        mDrawerToggle = toggle;
        mDrawerLayout.addDrawerListener(toggle);
        // syncState draws the drawer icon to match the drawer's current open or closed state.
        toggle.syncState();
    }

    /**
     * Coloured toolbar with the logo, as the home screens show it.
     */
    private void setupToolbar(ColorSchema colorSchema) {
        // Shows the action bar in case it was hidden, then paints it with the action colours.
        getSupportActionBar().show();
        mToolbar.setBackgroundColor(colorSchema.getBgActionInt());
        ImageButton menuButton = mActionBarView.findViewById(R.id.menu);
        // SRC_ATOP tints the button's icon with the action font colour and keeps its shape.
        menuButton.setColorFilter(colorSchema.getFontActionInt(), PorterDuff.Mode.SRC_ATOP);
        // false: the toolbar is opaque here, so the popup takes the action bar colour.
        setupOverflowMenuBackground(colorSchema, menuButton, false);
        setupLogoToolbarMenu(mActionBarView);
    }

    /**
     * Opens the tab the push names, otherwise shows the message. Splash puts the extras only for a
     * push with a title and a body.
     */
    private void showPush(Intent intent) {
        String body = intent.getStringExtra("body");
        // An intent without a body, such as a plain launch, shows nothing.
        if (body == null) {
            return;
        }
        String tabId = intent.getStringExtra("tabId");
        Tab tab = null;
        // Only an all-digit id is parsed. Example: "12" opens tab 12 if the model has it, while
        // "abc", "" or an unknown id leads to the dialog.
        if (!TextUtils.isEmpty(tabId) && TextUtils.isDigitsOnly(tabId)) {
            tab = App.getInstance().getMobileApps().getTab(Integer.parseInt(tabId));
        }
        if (tab != null) {
            // The tab opens on the back stack, so back returns to the screen below it.
            showFragmentByTab(tab, true);
        } else {
            showPushMessageDialog(intent.getStringExtra("title"), body, intent.getStringExtra("href"), tabId, intent.getStringExtra("date"));
        }
    }

    /**
     * Fragment of the tab's type, opened by id. Cards and scanner tabs start an activity and give
     * null.
     */
    private Fragment getFragment(Tab tab) {
        // Most factories receive only the tab id. The plain chat receives the Tab object itself,
        // and vouchers receive nothing.
        int id = tab.getId();
        switch (tab.getType().getName()) {
            case page:
                return PageFragment.newInstanceById(id);
            case contact:
                return ContactFragment.newInstanceById(id);
            case html:
                return HtmlFragment.newInstanceById(id);
            case reservation:
                return ReservationFragment.newInstanceById(id);
            case photo:
                return PhotoFragment.newInstanceById(id);
            case order:
                return OrderFragment.newInstanceById(id);
            case radio:
                return RadioFragment.newInstanceById(id);
            case form:
                return FormFragment.newInstanceById(id);
            case link:
                return LinkFragment.newInstanceById(id);
            case webview:
                return WebViewFragment.newInstanceById(id);
            case chat:
                // A chat with tree sections opens its section menu; otherwise the chat opens
                // directly with the tab.
                if (tab.getChat().isTreeSection()) {
                    return ChatMenuFragment.newInstanceById(id);
                }
                return ChatFragment.newInstanceById(0, -1, -1, tab);
            case content:
                return UniFragment.newInstanceById(id);
            case menu:
                // LIST and ARTICLE displays use the list fragment; every other display uses the
                // grid fragment.
                if (tab.getMenu().getDisplay() == Menu.Display.LIST || tab.getMenu().getDisplay() == Menu.Display.ARTICLE) {
                    return NavigationListMenuFragment.newInstanceById(id);
                }
                return NavigationGridMenuFragment.newInstanceById(id);
            case article:
                return ArticleFragment.newInstanceById(id);
            case loyalty_program:
                // Logged-in clients get the program, others the login (which comes back here).
                User user = AppPreferences.getObjectBase64Preferences(this, AppPreferences.Pref.USER_DATA, User.class);
                // A stored user with an id counts as logged in. With no stored data, or no id, the
                // login screen is shown.
                if (user != null && user.getId() != null) {
                    return NavigationGridMenuFragment.newInstanceById(id);
                }
                return ClientFragment.newInstance(id);
            case vouchers:
                return VoucherListFragment.newInstance();
            case tabList:
                return TabListFragment.newInstanceById(id);
            case cards:
                // Cards open their own activity, and the null return leaves the screen and the
                // stack unchanged.
                startActivity(new Intent(this, CardActivity.class));
                break;
            case scanner:
                // The generated dispatcher checks the camera permission, then calls showCamera or
                // the rationale or denial handlers.
                MainActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
                break;
        }
        // Any type not listed above also ends here and opens nothing.
        return null;
    }

    /**
     * @param addToBackStack false, or a tab with skip history, keeps the tab out of the back stack
     */
    public void showFragmentByTab(Tab tab, boolean addToBackStack) {
        // getFragment may start an activity and return null. In that case nothing else changes.
        Fragment fragment = getFragment(tab);
        if (fragment != null) {
            if (mHomeView != null) {
                // Hidden right away, because a fragment kept off the back stack fires no back
                // stack change for the listener to handle.
                mHomeView.setVisibility(View.GONE);
            }
            // Set before the commit runs, so callers see the new fragment at once.
            mCurrentFragment = fragment;
            // The simple class name serves as both the tag and the back stack name. Example:
            // addToBackStack true on a tab with skip history gives false, so back skips that tab.
            replaceFragment(fragment, fragment.getClass().getSimpleName(), addToBackStack && !tab.isSkipHistory());
        }
    }

    /**
     * @param history false keeps the tab out of the back stack
     */
    public void showFragmentById(int tabId, boolean addToBackStack, boolean history) {
        // An id unknown to the model opens nothing. Both flags must be true for the tab to get a
        // back stack entry.
        Tab tab = App.getInstance().getMobileApps().getTab(tabId);
        if (tab != null) {
            showFragmentByTab(tab, addToBackStack && history);
        }
    }

    public void showFragmentByService(Service service) {
        // Service screens always go on the back stack under UniFragment.TAG.
        replaceFragment(UniFragment.newInstanceByService(service), UniFragment.TAG, true);
    }

    @Override
    public void onTabSelected(Tab tab, String chatName) {
        // Menu, grid and drawer selections land here, and the tab opens on the back stack.
        showFragmentByTab(tab, true);
    }

    /**
     * A menu item without a tab posts its service url.
     */
    @Override
    public void goToSelectedScreen(String screenKey) {
        // THREAD_POOL_EXECUTOR lets the post run in parallel instead of queueing behind other
        // AsyncTasks on the serial executor.
        new PostServiceTask(screenKey, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @param all true pops every entry, false keeps the first one
     */
    public void clearStack(boolean all) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Pops back to the first entry, which POP_BACK_STACK_INCLUSIVE removes too. Example:
            // with entries A, B and C, all false leaves A and all true leaves none. An empty stack
            // is skipped, since getBackStackEntryAt(0) needs an entry.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), all ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        }
    }

    /**
     * Pops the top fragment unless the state is already saved.
     */
    public void popBackstackSafe() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack after the state is saved throws IllegalStateException, so the pop is
        // skipped then.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack();
        }
    }

    public void closeViewPagerDialog() {
        // Looks the dialog up by ViewPagerDialogFragment.TAG; when none is shown, nothing happens.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(ViewPagerDialogFragment.TAG);
        if (dialog != null) {
            ((ViewPagerDialogFragment) dialog).dismiss();
        }
    }

    public Fragment getmCurrentFragment() {
        return mCurrentFragment;
    }

    public void setmCurrentFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    public ActionBarMenuAdapter getmActionBarMenuAdapter() {
        return mActionBarMenuAdapter;
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    public View getmShadow() {
        return mShadow;
    }

    public boolean isDrawerActive() {
        // Only DRAWER navigation has a drawer, and this is false before setup has read the config.
        return mNavigation == Config.Navigation.DRAWER;
    }

    /**
     * @param transparent true when the toolbar is see-through, so the popup takes the primary
     *                    background instead of the action bar's
     */
    public void setupOverflowMenuBackground(ColorSchema colorSchema, View menuButton, boolean transparent) {
        mPopupMenu.setBackgroundColor(transparent ? colorSchema.getBgPrimaryInt() : colorSchema.getBgActionInt());
    }

    /**
     * Shows the logo that the splash loaded, and the shadow below the toolbar.
     */
    public void setupLogoToolbarMenu(View actionBarCustomView) {
        ImageView logo = actionBarCustomView.findViewById(R.id.logo);
        // The drawable is the one shared by App, so every toolbar setup shows the same logo.
        logo.setImageDrawable(App.getInstance().getLogo());
        logo.setVisibility(View.VISIBLE);
        mShadow.setVisibility(View.VISIBLE);
    }

    public void setupPopupMenuVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden popup takes neither space nor touches.
        mPopupMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideKeyboard() {
        // Hiding the keyboard needs the focused view's window token. With no focused view, the
        // keyboard is left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The push inbox; all null from the menu, the push's extras for a received one (the inbox
     * already holds its message).
     */
    public void showPushMessageDialog(String title, String body, String href, String tabId, String date) {
        PushMessageDialogFragment.newInstance(title, href).show(getSupportFragmentManager(), PushMessageDialogFragment.TAG);
    }

    public void showTopicsSelectDialog() {
        TopicsSelectFragment.newInstance().show(getSupportFragmentManager(), TopicsSelectFragment.TAG);
    }

    public void showAboutDialog() {
        InfoDialogFragment.newInstance().show(getSupportFragmentManager(), InfoDialogFragment.TAG);
    }

    public void showSearch(BaseFragment fragment) {
        // Only the list menu fragment has a search; other fragments ignore the call.
        if (fragment instanceof NavigationListMenuFragment) {
            ((NavigationListMenuFragment) fragment).showSearch();
        }
    }

    public void logoutAction() {
        // The popup adapter carries out the logout.
        mActionBarMenuAdapter.onLogoutAction();
    }

    /**
     * Starts BackgroundAudioService on the radio's stream unless it already plays. The listener
     * gets true when the radio plays, false when there is no stream.
     */
    public void playRadio(Response.Listener listener, boolean playing) {
        // With playing true the service is not started again; only the radio fragments are
        // refreshed.
        if (!playing) {
            if (mRadioTab == null || TextUtils.isEmpty(mRadioTab.getStream())) {
                listener.onResponse(false);
                return;
            }
            Intent intent = new Intent(this, BackgroundAudioService.class);
            // The service gets the stream and info urls, the app name stored in preferences as its
            // title, and the app colour.
            intent.putExtra("streamUrl", mRadioTab.getStream());
            intent.putExtra("infoUrl", mRadioTab.getInfo());
            intent.putExtra("title", AppPreferences.getPreferences(this, AppPreferences.Pref.APP_NAME));
            intent.putExtra("color", Helper.getAppColor(App.getInstance().getMobileApps()));
            startService(intent);
            // Marked as playing as soon as the service starts. A stop broadcast or stopRadio
            // clears the flag.
            mRadioTab.setRadioPlaying(true);
        }
        // Before the service's first notification, since loadRadio also sets its notification id.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RadioFragment) {
                ((RadioFragment) fragment).loadRadio();
            }
        }
        // Reached both after a start and when the radio was already playing, so the listener gets
        // true in both cases.
        listener.onResponse(true);
    }

    public void stopRadio() {
        stopService(new Intent(this, BackgroundAudioService.class));
        // The receiver also clears this flag when a stop broadcast arrives.
        mRadioTab.setRadioPlaying(false);
    }

    public boolean isRadioPlaying() {
        // False when the model has no radio tab.
        return mRadioTab != null && mRadioTab.isRadioPlaying();
    }

    /**
     * Camera of a scanner tab; CameraActivity saves the photo to the given file.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        // Every scan uses the same path, scan.jpg in the app's external files directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, new File(getExternalFilesDir(null), "scan.jpg"));
        startActivity(intent);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        // Proceed asks the system for the permission, while cancel ends the request through the
        // denied handler.
        new AlertDialog.Builder(this)
                .setMessage(R.string.main_camera_rationale)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        Toast.makeText(this, R.string.main_camera_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Never-ask-again shows the same short toast as a single denial.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        Toast.makeText(this, R.string.main_camera_denied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher calls showCamera when the permission is granted, and the denied or
        // never-ask handler otherwise.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
