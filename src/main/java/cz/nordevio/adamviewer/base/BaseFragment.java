/*
 * Provides the shared base for the app's content fragments. A downloaded MobileApps description
 * arrives through onJsonDownload, which resolves this fragment's Tab from its arguments, keeps the
 * color schema and then styles the MainActivity action bar. Server errors come in through
 * onResponse and are shown as a dialog; Volley failures are shown as a toast. Subclasses turn each
 * Content item into views appended to a LinearLayout with addContent or addKladnoContent, and call
 * setupBannerTimer to rotate a tab's banners on a Handler. A pending text in the static
 * PostServiceTask.messageText is shown as a dialog on resume and cleared after showing and on
 * destroy.
 */
package cz.nordevio.adamviewer.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.PhotoActivity;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.fragment.ClientFragment;
import cz.nordevio.adamviewer.fragment.ContactFragment;
import cz.nordevio.adamviewer.fragment.MapFragment;
import cz.nordevio.adamviewer.fragment.NavigationListMenuFragment;
import cz.nordevio.adamviewer.fragment.UniFragment;
import cz.nordevio.adamviewer.fragment.VoucherListFragment;
import cz.nordevio.adamviewer.listener.OnJsonDownloadListener;
import cz.nordevio.adamviewer.listener.OnJsonResponseListener;
import cz.nordevio.adamviewer.model.AdamResponse;
import cz.nordevio.adamviewer.model.Banner;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.model.Content;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.util.AdamUtils;
import cz.nordevio.adamviewer.util.Helper;
import cz.nordevio.adamviewer.util.PostServiceTask;
import cz.nordevio.adamviewer.util.Utils;
import cz.nordevio.adamviewer.view.GraphicsHelper;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract base that answers both the response listener and the download listener, so subclasses
 * inherit error reporting and tab and color setup, and override only what they need.
 */
public abstract class BaseFragment extends Fragment implements OnJsonResponseListener<AdamResponse>, OnJsonDownloadListener {

    /**
     * Not assigned anywhere in this class, so it keeps whatever value outside code gives it.
     */
    public static String TAG;

    /**
     * Argument key read by getTab; any value other than -1 wins over POSITION_KEY.
     */
    public static final String TAB_ID_KEY = "tabId";
    /**
     * Argument key for an index into the app's tab list, consulted only when no tab id was passed.
     */
    public static final String POSITION_KEY = "position";
    public static final String DRAWABLE_KEY = "drawable";
    public static final String UNI_SERVICE_KEY = "service";

    /**
     * These three stay null until onJsonDownload or the setters below fill them; setupActionBar
     * and getTab read mobileApp, so it must be set before either runs.
     */
    protected MobileApps mobileApp;
    protected Tab tab;
    protected ColorSchema colorSchema;

    private ImageView mBanner;
    /**
     * Created in setupBannerTimer and cancelled in onDestroyView, so at most one rotation chain is
     * driven by this fragment.
     */
    private Handler bannerHandler;
    /**
     * The first switch after setupBannerTimer uses its own 100 ms delay; this value only spaces
     * the later ones.
     */
    public final long BANNER_SWITCH_TIME = 11000; //11s
    /**
     * The runnable increments before it shows, so with three banners the order is index 1, then 2,
     * then 0, and so on; a list of one banner always shows index 0.
     */
    private int bannerPosition = 0;
    private Runnable bannerRunnable;

    /**
     * Picasso holds a Target only weakly, so this field keeps the current target reachable until
     * its bitmap arrives.
     */
    private Target bannerTarget;

    /**
     * When true, setupActionBar uses the opaque colored toolbar even for fragments that would
     * otherwise get the transparent one.
     */
    private boolean isArticle = false;

    /**
     * Hook for subclasses to reload what they display; the base version does nothing.
     */
    public void refreshFragmentContent() {}

    /**
     * The base handling only reports errors; a response without an error produces no effect here,
     * so subclasses add their own handling of the data.
     */
    @Override
    public void onResponse(AdamResponse response) {
        if(response.hasError()) {
            showError(response.getError());
        }
    }

    @Override
    public void onErrorDownload(String message) {
        //do nothing
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // Skipped when the fragment is detached, because the toast and the vocabulary lookup both
        // need a Context; the message comes from the vocabulary key other_error_no_data.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), Vocabulary.getFromPreferences(getActivity()).get("other_error_no_data"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty so the base fragment contributes no option menu items.
     */
    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        //nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Order matters: tab and colorSchema must be assigned before setupActionBar, which reads
     * mobileApp and the resolved tab to pick the toolbar style.
     */
    @Override
    public void onJsonDownload(MobileApps mobileApps) {
        mobileApp = mobileApps;
        tab = getTab(mobileApps);
        colorSchema = mobileApps.getConfig().getColorSchema();
        setupActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // messageText is static and shared by all fragments; it is assumed non-null, and clearing
        // it after showing keeps the same text from appearing again on the next resume.
        if (!PostServiceTask.messageText.equals("")) {
            showDialog(PostServiceTask.messageText);
            PostServiceTask.messageText = "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The rotation runnable refers to an ImageView of the destroyed view, so its pending posts
        // are removed here.
        if (bannerHandler != null) bannerHandler.removeCallbacks(bannerRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any message still waiting so a later fragment does not show it.
        PostServiceTask.messageText = "";
    }

    /**
     * Najde tab podle id z argumentu, jinak podle pozice v seznamu tabu
     * @param mobileApp
     * @return
     */
    protected Tab getTab(MobileApps mobileApp) {
        // Example: arguments without tabId and with position 2 over a list of five tabs give the
        // third tab; position 7, an empty list, or no arguments at all give null.
        Tab tab = null;
        Bundle args = getArguments();
        if(args != null) {
            int tabId = args.getInt(TAB_ID_KEY, -1);
            int position = args.getInt(POSITION_KEY, -1);
            if(tabId == -1) {
                List<Tab> tabList = mobileApp.getTabList();
                if (tabList != null && tabList.size() > 0 && position != -1 && position < tabList.size()) {
                    tab = tabList.get(position);
                }
            } else {
                tab = mobileApp.getTab(tabId);
            }
        }

        return tab;
    }

    //schovani a nastaveni barev pro hlavni toolbar
    public void setupActionBar() {
        // Only a MainActivity host is styled; any other activity leaves its action bar untouched.
        if (getActivity() instanceof MainActivity) {
            ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();

            if (ab != null) {
                // Map and client fragments get no action bar at all.
                if (this instanceof MapFragment || this instanceof ClientFragment) {
                    ab.hide();
                } else {
                    Toolbar mToolbar = ((MainActivity) getActivity()).getmToolbar();
                    View mShadow = ((MainActivity) getActivity()).getmShadow();
                    // The custom view must contain R.id.menu as an ImageButton, since it is cast
                    // and tinted below.
                    View v = ab.getCustomView();
                    View menuButton = v.findViewById(R.id.menu);

                    // This local schema shadows the field and is read again from mobileApp, so
                    // mobileApp must be non-null here.
                    ColorSchema colorSchema = mobileApp.getConfig().getColorSchema();

                    // Looks the tab up again from the arguments rather than using the field.
                    boolean hasBanners = hasBanners(mobileApp);

                    //barevne schema action baru
                    if (this instanceof UniFragment || this instanceof NavigationListMenuFragment || this instanceof VoucherListFragment || hasBanners || ((MainActivity)getActivity()).isDrawerActive() || isArticle) {
                        // Opaque branch, taken for list-style fragments, tabs with banners, an
                        // open drawer or an article; the menu icon is tinted with the action font
                        // color and the logo toolbar is set up.
                        mToolbar.setBackgroundColor(colorSchema.getBgActionInt());
                        int actionFontColor = colorSchema.getFontActionInt();
                        ((ImageButton)menuButton).setColorFilter(actionFontColor, PorterDuff.Mode.SRC_ATOP);
                        ((MainActivity)getActivity()).setupOverflowMenuBackground(colorSchema, menuButton, false);

                        ((MainActivity)getActivity()).setupLogoToolbarMenu(v);
                    } else {
                        //nastaveni transparentni
                        mToolbar.setBackgroundColor(Color.TRANSPARENT);
                        // Transparent branch: the icon uses the primary font color so it stays
                        // visible over content, the logo is made INVISIBLE so it keeps its space,
                        // and the shadow is removed from layout with GONE.
                        int primaryFontColor = colorSchema.getFontPrimaryInt();
                        ((ImageButton)menuButton).setColorFilter(primaryFontColor, PorterDuff.Mode.SRC_ATOP);
                        ((MainActivity)getActivity()).setupOverflowMenuBackground(colorSchema, menuButton, true);

                        ImageView logo = (ImageView) v.findViewById(R.id.logo);
                        logo.setVisibility(View.INVISIBLE);
                        mShadow.setVisibility(View.GONE);
                    }

                    // Showing after styling also undoes a hide done earlier by a map or client
                    // fragment in the same activity.
                    ab.show();
                }
            }
        }
    }


    /**
     * Requires a non-null tab; a tab without a menu skips everything, including the timer. The
     * banner layout is pulled up by the shadow height, for example a top margin of 56 px with a 4
     * px shadow becomes 52 px, and the left, right and bottom margins are set to zero.
     */
    protected void setupBannerTimer(Tab tab, ViewGroup bannerLayout, final ImageView banner) {
        Menu menu = tab.getMenu();
        if (menu != null) {
            if (menu.hasBanners()) {
                //uprava layoutu s obrazkem a bannerem
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
                float shadowHeight = getResources().getDimension(R.dimen.shadow_height);
                params.setMargins(0, (int)(params.topMargin - shadowHeight),0,0);

                // The banner list is captured once, so later changes to the tab's menu are not
                // seen by the running rotation.
                final List<Banner> banners = tab.getMenu().getBanners();

                // Each run advances, wraps to 0 past the end, shows that banner and reposts
                // itself; removing callbacks first keeps only one pending post in the queue.
                bannerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        bannerPosition++;
                        if (banners.size() <= bannerPosition) {
                            bannerPosition = 0;
                        }

                        switchBanner(banners.get(bannerPosition), banner);
                        bannerHandler.removeCallbacks(bannerRunnable);
                        bannerHandler.postDelayed(bannerRunnable, BANNER_SWITCH_TIME);
                    }
                };

                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                // Only the image view is hidden when there are no banners; the surrounding layout
                // keeps its visibility.
                banner.setVisibility(View.GONE);
            }

            //zastaveni timeru
            if (bannerHandler != null) bannerHandler.removeCallbacks(bannerRunnable);

            // A no-argument Handler binds to the looper of the calling thread, so this must be
            // called on a thread that has one, normally the main thread.
            bannerHandler = new Handler();
            // Any earlier chain was cancelled just above, so repeated calls restart the rotation
            // instead of running two in parallel.
            bannerHandler.postDelayed(bannerRunnable, 100);
        }
    }


    /**
     * Does nothing once detached. The image is loaded through the bannerTarget field; a failed
     * load leaves the previous banner on screen, and each call replaces the click listener with
     * one for the new banner.
     */
    private void switchBanner(final Banner banner, final ImageView banner1) {
        if (getActivity() == null) return;

        int width = App.getInstance().getResources().getDisplayMetrics().widthPixels;

        bannerTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) { banner1.setImageBitmap(bitmap); }
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) { /*do nothing*/}
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { /*do nothing*/ }
        };

        // Assigning a new target before loading means the earlier target may be released, and its
        // pending load no longer updates the view.
        Picasso.get().load(Utils.urlFormater(banner.getUrl())).into(bannerTarget);

        banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes the banner inert; the link is assumed non-null.
                if (!banner.getLink().isEmpty()) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.urlFormater(banner.getLink())));
                    startActivity(webIntent);
                }
            }
        });
    }


    /**
     * False when the tab cannot be resolved or has no menu, so setupActionBar then falls back to
     * the other conditions.
     */
    private boolean hasBanners(MobileApps mobileApp) {
        boolean hasBanners = false;
        Tab tab = getTab(mobileApp);
        if (tab != null) {
            Menu menu = tab.getMenu();
            if (menu != null) {
                hasBanners = menu.hasBanners();
            }
        }

        return hasBanners;
    }



    /**
     * Throws ClassCastException if the host activity is not a BaseFragmentActivity.
     */
    public BaseFragmentActivity getBaseActivity() {
        return (BaseFragmentActivity)getActivity();
    }


    /**
     * Needs an attached activity; after detachment getActivity returns null and this call fails.
     */
    public App getAdamApp() {
        return (App) getActivity().getApplication();
    }


    /**
     * Returns the default display height in pixels, using getSize on API levels above
     * HONEYCOMB_MR1 and the older getHeight call below.
     */
    public static int getHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();  // deprecated
        }

        return height;
    }


    protected int getDpSize(int size) {
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
        // px.
        return (int) (size * scale + 0.5f);
    }



    // SETTERS //
    public void setMobileApp(MobileApps mobileApp) {
        this.mobileApp = mobileApp;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    public void setColorSchema(ColorSchema colorSchema) {
        this.colorSchema = colorSchema;
    }



    //==============================================================================================
    // GUI helpers
    public void addContent(Content content, LinearLayout contentLayout) {
        // A switch on a null type throws NullPointerException, and a type with no case here adds
        // no view.
        switch (content.getType()) {
            case text :
                addTextContent(content, contentLayout);
                break;
            case html:
                addWebViewContent(content, contentLayout);
                break;
            case image:
                addImageContent(content, contentLayout);
                break;
            case gallery:
                addGalleryContent(content, contentLayout);
                break;
            case html_with_picture:
                addWebViewContentWithImage(content, contentLayout);
        }
    }


    public void addKladnoContent(Content content, LinearLayout contentLayout, Page.KladnoType kladnoType) {
        // Same dispatch as addContent, except html content is split into tagged sections according
        // to the given tier; the type is also logged under the tag test.
        Log.d("test", "content.getType()-" + content.getType());
        switch (content.getType()) {
            case text :
                addTextContent(content, contentLayout);
                break;
            case html:
                addMultiWebViewContent(content, kladnoType, contentLayout);
                break;
            case image:
                addImageContent(content, contentLayout);
                break;
            case gallery:
                addGalleryContent(content, contentLayout);
                break;
            case html_with_picture:
                addWebViewContentWithImage(content, contentLayout);
        }
    }


    private void addWebViewContent(Content content, LinearLayout contentLayout) {
        // Colors come from the global App instance rather than the colorSchema field, so they
        // apply even before onJsonDownload.
        String secondaryFontColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();

        WebView webView1 = new WebView(getActivity());
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView1.setWebChromeClient(new WebChromeClient());

        // The content is wrapped in a div carrying the secondary font color, and a separate rule
        // colors table cells so they match; a null base URL leaves relative links without a base.
        webView1.loadDataWithBaseURL(null, "<style>td, th {color: " + secondaryFontColor + "}</style>" +
                "<div style='color:" + secondaryFontColor + "'>" + content.getHtml() + "</div>", "text/html", "utf-8", null);

        // Every link, whatever its scheme, is handed to an external app with ACTION_VIEW;
        // returning true keeps the WebView from loading it. The host must be a MainActivity for
        // the cast to work.
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ((MainActivity)getActivity()).startActivity(webIntent);
                return true;
            }
        });

        contentLayout.addView(webView1);
    }


    private void addWebViewContentWithImage(Content content, final LinearLayout contentLayout) {
        String secondaryFontColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
        // The background image is read from bg.jpg in the app's private files directory; if that
        // file is absent the page has no background image.
        String imagePath = getActivity().getFilesDir().getAbsolutePath() + "/bg.jpg";

        final WebView webView1 = new WebView(getActivity());
        webView1.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setPluginState(WebSettings.PluginState.ON);

        // http and https links load inside this WebView by returning false; any other scheme, such
        // as tel or mailto, is handed to an external app.
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(webIntent);
                } else {
                    return false;
                }
                return true;
            }
        });

        // Blocking focus keeps the WebView from taking focus inside the containing layout.
        webView1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        webView1.setFocusableInTouchMode(false);
        webView1.setFocusable(false);

        // Example: a 1920 px screen with a 168 px action bar at density 2.625 gives 1752 / 2.625 =
        // 667.4 CSS px, times 0.98 is 654; the support action bar must exist or this throws.
        double displayedHeight = getHeight(getActivity()) - ((AppCompatActivity)getActivity()).getSupportActionBar().getHeight(); // okno
        final float scale = getResources().getDisplayMetrics().density;
        int height = (int)((displayedHeight / scale) * 0.98);

        webView1.getSettings().setLoadWithOverviewMode(true);
        String repeatWebViewScrollBar = 33554432 + "";

        // A fixed background div sized to the computed height sits behind the content, which is
        // drawn above it with z-index 1 in the secondary font color.
        String underWebViewBgString = "<style> div.background {\n" +
                "    background: url('file:///" + imagePath + "') repeat;\n" +
                "    background-size: 100% " + height + "px;\n" +
                "    position: fixed;\n" +
                "    z-index: 0;\n" +
                "    left: 0;\n" +
                "    top: 0;\n" +
                "    width: 100%;\n" +
                "    height: " + height + "px;\n" +
                "} td, th {color: " + secondaryFontColor +
                "}</style>" +
                "<div class=\"background\"></div> <div style='top:0; left:0; position: relative; z-index: 1; color:" + secondaryFontColor +
                "'>" + content.getHtml() + "</div>";
        webView1.loadDataWithBaseURL(null, underWebViewBgString, "text/html", "utf-8", null);
        webView1.setScrollBarStyle(Integer.parseInt(repeatWebViewScrollBar));

        contentLayout.addView(webView1);
    }


    private void addImageContent(Content content, LinearLayout contentLayout) {
        // Inflating with a null root means the root layout params from the XML are not applied.
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_image_content, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.image);

        // Picks a URL to keep very tall images small: full when its height is at most 2000,
        // otherwise medium when that is at most 2000, else small. Example: full 3000 and medium
        // 1500 give medium; full exactly 2000 stays full.
        String url = content.getImage().getFull().getUrl();
        if (content.getImage().getFull().getHeight() > 2000) {
            if (content.getImage().getMedium().getHeight() > 2000) {
                url = content.getImage().getSmall().getUrl();
            } else {
                url = content.getImage().getMedium().getUrl();
            }
        }


        Picasso.get().load(url).into(iv);

        // The tap opens PhotoActivity with the same reduced URL that was loaded, passed as the
        // image_url extra.
        final String imageFull = url;
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("image_url", imageFull);
                startActivity(intent);
            }
        });

        contentLayout.addView(view);
    }


    private void addTextContent(Content content, LinearLayout contentLayout) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_text_content, null);
        TextView tv = (TextView) view.findViewById(R.id.tv1);
        // The value is shown as plain text, so any markup in it is displayed literally.
        tv.setText(content.getValue());

        contentLayout.addView(view);
    }


    private void addGalleryContent(Content content, LinearLayout contentLayout) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_gallery_content, null);

        contentLayout.addView(view);
    }


    /**
     * Opens the calendar's event editor rather than inserting silently; startActivity throws
     * ActivityNotFoundException when no app handles the event type.
     */
    public void addToCalendar(String title, String description, Date date) {
        long dateLong = date.getTime();

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("beginTime", dateLong);
        // Events always last two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms after the start.
        intent.putExtra("endTime", dateLong + (2 * 60 * 60 * 1000));

        startActivity(intent);
    }


    /**
     * Adds multi WebViews for kladnoContent
     * @param content
     * @param contentLayout
     */
    private void addMultiWebViewContent(Content content, Page.KladnoType kladnoType, LinearLayout contentLayout) {
        // The html is a tagged string: for each #tag# the text is taken with Helper.getStringFrom
        // after the tag and then cut with Helper.getStringTo at '#'. Which sections appear depends
        // on the tier: #d# always, #fd# for FREE, BASIC and TOP, #bd# for BASIC and TOP, #td# and
        // #o# only for TOP and other tiers that are neither FREE nor BASIC.
        String secondaryFontColor;

        //popis #d#
        if (content.getHtml().contains("#d#")) {
            // The general description is the only text section not passed through the length
            // cutter.
            String htmlContentDescription = Helper.getStringTo("#", Helper.getStringFrom("#d#", content.getHtml()));
            //zobrazeni
            final WebView webView2 = new WebView(getActivity());
            webView2.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());

            webView2.getSettings().setJavaScriptEnabled(true);
            webView2.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView2.setWebChromeClient(new WebChromeClient());

            webView2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            webView2.setFocusableInTouchMode(false);
            webView2.setFocusable(false);

            secondaryFontColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
            webView2.loadDataWithBaseURL(null, "<style>td, th {color: " + secondaryFontColor + "}</style>" +
                    "<div style='color:" + secondaryFontColor + "'>" + htmlContentDescription + "</div>", "text/html", "utf-8", null);

            contentLayout.addView(webView2);
        }

        // Kratky popis firmy
        if (content.getHtml().contains("#fd#") && (kladnoType == Page.KladnoType.FREE || kladnoType == Page.KladnoType.BASIC || kladnoType == Page.KladnoType.TOP)) {

            // The short description is cut by AdamUtils.kladnoLengthCutter with a limit of 80; the
            // detailed and extended ones below use 400 and 600.
            String htmlContentDescription = AdamUtils.kladnoLengthCutter(Helper.getStringTo("#", Helper.getStringFrom("#fd#", content.getHtml())), 80);
            //zobrazeni
            final WebView webView2 = new WebView(getActivity());

            //barva bg
            webView2.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());

            webView2.getSettings().setJavaScriptEnabled(true);
            webView2.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView2.setWebChromeClient(new WebChromeClient());
            webView2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            webView2.setFocusableInTouchMode(false);
            webView2.setFocusable(false);

            secondaryFontColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
            webView2.loadDataWithBaseURL(null, "<style>td, th {color: " + secondaryFontColor + "}</style>" +
                    "<div style='color:" + secondaryFontColor + "'>" + htmlContentDescription + "</div>", "text/html", "utf-8", null);

            contentLayout.addView(webView2);
        }

        //Detailni popis firmy
        if (content.getHtml().contains("#bd#") && (kladnoType == Page.KladnoType.BASIC || kladnoType == Page.KladnoType.TOP)) {
            String htmlContentDescription = AdamUtils.kladnoLengthCutter(Helper.getStringTo("#", Helper.getStringFrom("#bd#", content.getHtml())), 400);
            //zobrazeni
            final WebView webView2 = new WebView(getActivity());
            webView2.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());

            webView2.getSettings().setJavaScriptEnabled(true);
            webView2.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView2.setWebChromeClient(new WebChromeClient());
            webView2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            webView2.setFocusableInTouchMode(false);
            webView2.setFocusable(false);

            secondaryFontColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
            webView2.loadDataWithBaseURL(null, "<style>td, th {color: " + secondaryFontColor + "}</style>" +
                    "<div style='color:" + secondaryFontColor + "'>" + htmlContentDescription + "</div>", "text/html", "utf-8", null);

            contentLayout.addView(webView2);
        }

        //Rozsireny popis firmy #td#
        if (content.getHtml().contains("#td#") && kladnoType == Page.KladnoType.TOP) {
            String htmlContentDescription = AdamUtils.kladnoLengthCutter(Helper.getStringTo("#", Helper.getStringFrom("#td#", content.getHtml())), 600);
            //zobrazeni
            final WebView webView2 = new WebView(getActivity());
            webView2.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());

            webView2.getSettings().setJavaScriptEnabled(true);
            webView2.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView2.setWebChromeClient(new WebChromeClient());
            webView2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            webView2.setFocusableInTouchMode(false);
            webView2.setFocusable(false);

            secondaryFontColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
            webView2.loadDataWithBaseURL(null, "<style>td, th {color: " + secondaryFontColor + "}</style>" +
                    "<div style='color:" + secondaryFontColor + "'>" + htmlContentDescription + "</div>", "text/html", "utf-8", null);

            contentLayout.addView(webView2);
        }

        // Kontakni adresa
        String name = "";
        String street = "";
        String city = "";
        String stringFromN = "";
        // The #n# name is read once before the loop and used for the navigation contact group.
        name = Helper.getStringTo("#", Helper.getStringFrom("#n#", content.getHtml()));

        Pattern p4 = Pattern.compile("\\#\\w{1,3}\\#");
        Matcher m4 = p4.matcher(content.getHtml());

        /*
        Prvni adresa ma oznaceni jen #s#, #z#, ale druha se oznacuje #s1#, #s2#, #z1#, #z2#.
         */
        for (int i = 0; i < 4; i++) {
            String suffix = String.valueOf(i);
            if (suffix.equals("0")) {
                suffix = "";
            }

            //U Free a Basic jen prvni sada kontaktu
            if (kladnoType == Page.KladnoType.FREE || kladnoType == Page.KladnoType.BASIC) {
                // Moving i past the bound ends the loop after this pass: for FREE or BASIC, i
                // becomes 999 here and 1000 after the increment, so only the unsuffixed set is
                // shown, while suffix was already set to the empty string above.
                i = i + 999;
            }

            // An address block needs both the street and the city tag; the city is searched in the
            // text after the street tag, so it must follow the street to be found.
            if (content.getHtml().contains("#s" + suffix + "#") && content.getHtml().contains("#z" + suffix + "#")) {
                stringFromN = Helper.getStringFrom("#s" + suffix + "#", content.getHtml());
                street = Helper.getStringTo("#", stringFromN);




                View item = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_contact_address_multi, null);
                TextView streetTextView = (TextView) item.findViewById(R.id.contact_street);
                // Concatenating the result of Html.fromHtml keeps only its plain text, and the
                // Adresa label is fixed text, not taken from the vocabulary.
                streetTextView.setText("Adresa: " + Html.fromHtml(street));

                // volitelne
                name = name + " " + suffix;
                city = Helper.getStringTo("#", Helper.getStringFrom("#z" + suffix + "#", stringFromN));

                TextView cityTextView = (TextView) item.findViewById(R.id.contact_city);
                cityTextView.setText("M\u011bsto: " + Html.fromHtml(city));

                View navigate = item.findViewById(R.id.contact_navigate);

                //navigace jen u TOP
                if (stringFromN.contains("#gps" + suffix + "#") && kladnoType != Page.KladnoType.FREE && kladnoType != Page.KladnoType.BASIC) {
                    //GPS
                    String gpsLatLng = Helper.getStringTo("#", Helper.getStringFrom("#gps" + suffix + "#", stringFromN));
                    // Example: 50.14N, 14.10E loses its letters to 50.14, 14.10, which splits at
                    // the comma into 50.14 and 14.10 after trimming.
                    gpsLatLng = gpsLatLng.replace("N", "");
                    gpsLatLng = gpsLatLng.replace("E", "");

                    String latString = Helper.getStringTo(",", gpsLatLng).trim();
                    String lngString = Helper.getStringFrom(",", gpsLatLng).trim();

                    try {
                        float lat = Float.parseFloat(latString);
                        float lng = Float.parseFloat(lngString);
                    } catch (NumberFormatException ex) {
                        // A parse failure only shows a toast; the contact group and the navigate
                        // button are still set up below.
                        Toast.makeText(getActivity(), "wrong gps coordinates", Toast.LENGTH_SHORT).show();
                    }

                    ContactFragment.ContactGroup group = new ContactFragment.ContactGroup();
                    group.getGroupContactList().add(new Pair<>(ContactFragment.ContactGroup.Name.tr_name, Html.fromHtml(name).toString()));
                    // Street text has &nbsp; turned into spaces and the abbreviation nám. expanded
                    // to náměstí before it is stored.
                    group.getGroupContactList().add(new Pair<>(ContactFragment.ContactGroup.Name.tr_street, Html.fromHtml(street.replace("&nbsp;", " ")).toString().replace("nám.", "náměstí")));
                    group.getGroupContactList().add(new Pair<>(ContactFragment.ContactGroup.Name.tr_city, Html.fromHtml(city).toString()));

                    List<ContactFragment.ContactGroup> contactGroupList = new ArrayList<>();
                    contactGroupList.add(group);

                    // Tapping navigate closes the view pager dialog in MainActivity; the host must
                    // be a MainActivity.
                    navigate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity)getActivity()).closeViewPagerDialog();
                        }
                    });
                } else {
                    // Without coordinates, or for FREE and BASIC, the navigate button is removed
                    // from layout.
                    navigate.setVisibility(View.GONE);
                }

                contentLayout.addView(item);
            }

             /*
            Telefonni cislo 1-3
            */
            if (content.getHtml().contains("#p" + suffix + "#")) {
                // Phone tags are searched in the whole html and are shown for every tier,
                // including FREE.
                final String tel = Html.fromHtml(Helper.getStringTo("#", Helper.getStringFrom("#p" + suffix + "#", content.getHtml()))).toString().trim();

                View item = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pagedetail_button, null);
                View button = item.findViewById(R.id.buttonPhoneReservation);
                ImageView iconPhone = (ImageView) item.findViewById(R.id.iv1);
                iconPhone.setImageDrawable(GraphicsHelper.getColoredActionBarIcon(getActivity(), R.drawable.icon_phone, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt()));

                TextView phoneTextView = (TextView) item.findViewById(R.id.tv1);
                phoneTextView.setText(tel);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed without the user.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + tel));
                        startActivity(callIntent);
                    }
                });

                contentLayout.addView(item);
            }

            /*
            Email 1-3
            */
            if (content.getHtml().contains("#e" + suffix + "#") && kladnoType != Page.KladnoType.FREE) {
                // Email entries are left out for FREE; the address opens a mailto chooser titled
                // Odeslat email....
                String searchTag = "#e" + suffix + "#";

                stringFromN = Helper.getStringFrom(searchTag, content.getHtml());
                final String email = Html.fromHtml(Helper.getStringTo("#", Helper.getStringFrom(searchTag, stringFromN))).toString().trim();

                View item = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pagedetail_button, null);
                View button = item.findViewById(R.id.buttonPhoneReservation);
                ImageView iconEmail = (ImageView) item.findViewById(R.id.iv1);
                iconEmail.setImageDrawable(GraphicsHelper.getColoredActionBarIcon(getActivity(), R.drawable.icon_notification, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt()));

                TextView phoneTextView = (TextView) item.findViewById(R.id.tv1);
                phoneTextView.setText(email);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", email, null));
                        startActivity(Intent.createChooser(intent, "Odeslat email..."));
                    }
                });

                contentLayout.addView(item);
            }

            /*
            WWW 1-3
            */
            if (content.getHtml().contains("#w" + suffix + "#") && kladnoType != Page.KladnoType.FREE) {
                final String www = Html.fromHtml(Helper.getStringTo("#", Helper.getStringFrom("#w" + suffix + "#", content.getHtml()))).toString().trim();

                View item = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pagedetail_button, null);
                View button = item.findViewById(R.id.buttonPhoneReservation);
                ImageView iv1 = (ImageView) item.findViewById(R.id.iv1);
                iv1.setImageDrawable(GraphicsHelper.getColoredActionBarIcon(getActivity(), R.drawable.icon_www, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt()));

                TextView phoneTextView = (TextView) item.findViewById(R.id.tv1);
                phoneTextView.setText(www);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = www;
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                });

                contentLayout.addView(item);
            }//end website

                        /*
            Facebook 1-3
            */
            if (content.getHtml().contains("#f" + suffix + "#") && kladnoType == Page.KladnoType.TOP) {
                // This entry is shown only for TOP; the label is a shortened slug while the tap
                // opens the full link.
                final String www = Html.fromHtml(Helper.getStringTo("#", Helper.getStringFrom("#f" + suffix + "#", content.getHtml()))).toString().trim();

                View item = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pagedetail_button, null);
                View button = item.findViewById(R.id.buttonPhoneReservation);
                ImageView fb = (ImageView) item.findViewById(R.id.iv1);
                fb.setImageDrawable(GraphicsHelper.getColoredActionBarIcon(getActivity(), R.drawable.icon_facebook, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt()));


                // The slug is taken after pages/ when present, then after .com/, and cut at a
                // further slash when one remains; the result is URL-decoded.
                String slug;
                if (www.contains("pages/")) {
                    slug = Helper.getStringFrom("pages/", www);
                } else {
                    slug = www;
                }

                slug = Helper.getStringFrom(".com/", slug); //1 parametr
                if (slug.contains("/")) {
                    slug = Helper.getStringTo("/", Helper.getStringFrom(".com/", slug)); //2 parametry
                }
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below does
                    // not fire for this name.
                    slug = URLDecoder.decode(slug, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                TextView phoneTextView = (TextView) item.findViewById(R.id.tv1);
                phoneTextView.setText(slug);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = www;
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                });

                contentLayout.addView(item);
            }//end website
        }//end for

        stringFromN = content.getHtml();

        Pattern p2 = Pattern.compile("\\#\\w{1,3}\\#");
        Matcher m2 = p2.matcher(content.getHtml());

        // OPENING HOURS //
        if (content.getHtml().contains("#o#") && kladnoType != Page.KladnoType.FREE && kladnoType != Page.KladnoType.BASIC) {
            // Opening hours use a prepared layout whose label takes its text from the vocabulary
            // key other_opening_hours and its colors from the primary schema colors.
            String htmlContentDescription = Helper.getStringTo("#", Helper.getStringFrom("#o#", content.getHtml()));
            //zobrazeni
            View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_contact_opening_hours_multi, null);

            TextView openingHoursLabel = (TextView) view.findViewById(R.id.opening_hours_label);

            //set layout
            ColorSchema colorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();
            openingHoursLabel.setTextColor(colorSchema.getFontPrimaryInt());
            openingHoursLabel.setBackgroundColor(colorSchema.getBgPrimaryInt());

            openingHoursLabel.setText(Vocabulary.getFromPreferences(getActivity()).get("other_opening_hours"));

            // Here the WebView comes from the inflated layout instead of being created, so the
            // whole layout, label included, is added.
            final WebView webView2 = (WebView) view.findViewById(R.id.webView);
            webView2.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());
            webView2.getSettings().setJavaScriptEnabled(true);
            webView2.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView2.setWebChromeClient(new WebChromeClient());
            webView2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            webView2.setFocusableInTouchMode(false);
            webView2.setFocusable(false);

            secondaryFontColor = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryString();
            webView2.loadDataWithBaseURL(null, "<style>td, th {color: " + secondaryFontColor + "}</style>" +
                    "<div style='color:" + secondaryFontColor + "'>" + htmlContentDescription + "</div>", "text/html", "utf-8", null);

            contentLayout.addView(view);
        }
    }



    // Crouton notification
    public void showInfoCrouton(String message) {
        // Each Crouton helper needs an attached activity; the int variants take a string resource
        // id instead of text.
        Crouton.makeText(getActivity(), message, Style.INFO).show();
    }

    public void showAlertCrouton(String message) {
        Crouton.makeText(getActivity(), message, Style.ALERT).show();
    }

    public void showConfirmCrouton(String message) {
        Crouton.makeText(getActivity(), message, Style.CONFIRM).show();
    }


    public void showInfoCrouton(int resID) {
        Crouton.makeText(getActivity(), resID, Style.INFO).show();
    }

    public void showAlertCrouton(int resID) {
        Crouton.makeText(getActivity(), resID, Style.ALERT).show();
    }

    public void showConfirmCrouton(int resID) {
        Crouton.makeText(getActivity(), resID, Style.CONFIRM).show();
    }

    /**
     * Skipped when detached; the title comes from the vocabulary key other_error and the OK button
     * just dismisses the dialog.
     */
    private void showError(String errorText) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
            .setTitle(Vocabulary.getFromPreferences(getActivity()).get("other_error"))
            .setMessage(errorText)
            .setNeutralButton("OK", null)
            .show();
        }
    }

    /**
     * The flag is only read by setupActionBar, so set it before that runs for it to take effect.
     */
    public boolean getArticle() {
        return isArticle;
    }

    public void setArticle(boolean article) {
        isArticle = article;
    }

    /**
     * Unlike showError there is no check for a detached fragment, so the activity must be present.
     * Clearing messageText afterwards keeps onResume from showing the same text again.
     */
    protected void showDialog(String text) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setMessage(text);
        alertBuilder.setNeutralButton("OK", null);

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();

        PostServiceTask.messageText = "";
    }
}
