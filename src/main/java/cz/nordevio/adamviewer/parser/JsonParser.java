/*
 * Turns the server's JSON responses into the app's model objects. parse builds a MobileApps from
 * the configuration response and hands its tab array to parseTabs, which picks a branch by each
 * tab's type and fills it through helpers for pages, contents, forms, orders, reservations and
 * images before storing the tabs on the MobileApps passed in. parseService and parseVouchers read
 * service and user responses. Besides building models, parse rewrites the notification topic
 * stores in SharedPreferences and changes Firebase Messaging subscriptions, and parseTabs writes
 * loyalty items to AppPreferences. Unknown enum names usually fall back to an unknown value with a
 * warning, while a missing required key throws JSONException, which some methods catch and others
 * pass up.
 */
package cz.nordevio.adamviewer.parser;

import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.ApiService;
import cz.nordevio.adamviewer.model.Article;
import cz.nordevio.adamviewer.model.Banner;
import cz.nordevio.adamviewer.model.CategoryPage;
import cz.nordevio.adamviewer.model.Chat;
import cz.nordevio.adamviewer.model.Client;
import cz.nordevio.adamviewer.model.Config;
import cz.nordevio.adamviewer.model.Content;
import cz.nordevio.adamviewer.model.Feedback;
import cz.nordevio.adamviewer.model.Form;
import cz.nordevio.adamviewer.model.Image;
import cz.nordevio.adamviewer.model.Language;
import cz.nordevio.adamviewer.model.LoyaltyCard;
import cz.nordevio.adamviewer.model.Menu;
import cz.nordevio.adamviewer.model.MobileApps;
import cz.nordevio.adamviewer.model.OpeningHours;
import cz.nordevio.adamviewer.model.Order;
import cz.nordevio.adamviewer.model.Page;
import cz.nordevio.adamviewer.model.Radio;
import cz.nordevio.adamviewer.model.Reservation;
import cz.nordevio.adamviewer.model.Service;
import cz.nordevio.adamviewer.model.Tab;
import cz.nordevio.adamviewer.model.Topics;
import cz.nordevio.adamviewer.model.Uni;
import cz.nordevio.adamviewer.model.UniImage;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.model.User;
import cz.nordevio.adamviewer.model.UserTopic;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.model.Voucher;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AdamLog;
import cz.nordevio.adamviewer.util.AdamUtils;
import cz.nordevio.adamviewer.util.AppPreferences;
import cz.nordevio.adamviewer.util.LOG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no per-instance fields, so one instance serves every caller; side effects go to the
 * MobileApps passed in, SharedPreferences, AppPreferences and Firebase Messaging.
 */
public class JsonParser {
    /**
     * Log tag for the AdamLog warnings written when an enum name from the server is not recognised
     * or a tab type has no content handling.
     */
    public static final String TAG = "JsonParser";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static JsonParser instance = null;
    /**
     * JSON key names shared by several methods; NAME_KEY, ID_KEY and HASH_KEY are read at more
     * than one nesting level, for tabs, languages, form parts and orders.
     */
    private final static String UNIFIED_CONTENT_KEY = "unified_content";
    private final static String CLIENT_KEY = "client";
    private final static String TAB_KEY = "tab";
    private static final String NAME_KEY = "name";
    private static final String FEEDBACK_KEY = "feedback";
    private static final String HASH_KEY = "hash";
    private static final String ID_KEY = "id";
    private static final String CODE_KEY = "code";
    private static final String APP_ID_KEY = "app_id";
    private static final String LANGUAGE_KEY = "language";
    private static final String TRANSLATE_KEY = "translate";
    private static final String LINKS_KEY = "links";
    private static final String MAIN_TAB_KEY = "main_tab";
    /**
     * Camel case, unlike most keys above; the text must match the response key exactly.
     */
    private static final String SIDE_TAB_KEY = "sideTab";
    /**
     * The presence of this key in the configuration response is what triggers the topic
     * resynchronisation in parse.
     */
    private static final String NOTIFICATION_TOPIC_KEY = "notificationTopic";
    private static final String REFRESH_KEY = "refresh";


    /**
     * Private so that outside code obtains the parser through getInstance.
     */
    private JsonParser() {
    }


    /**
     * Builds a Service from a service response. action, message and tab are optional and default
     * to empty or zero. content, user and services are each read in their own try block, so a
     * missing or malformed part is logged and leaves that field unset without stopping the others.
     * Although JSONException is declared, every exception in the body is caught locally.
     */
    public Service parseService(JSONObject jsonObject) throws JSONException {
        Service service = new Service();
        service.setAction(jsonObject.optString("action"));
        service.setMessage(jsonObject.optString("message"));
        service.setTab(jsonObject.optInt("tab"));

        try {
            // getJSONObject throws when content is absent, and the catch leaves the service
            // without content.
            service.setContent(parseContent(jsonObject.getJSONObject("content")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Gson maps the plain user fields; the loyalty cards are then rebuilt by hand below
            // and, when present, replace whatever Gson put there.
            User user = new Gson().fromJson(jsonObject.getJSONObject("user").toString(), User.class);

            // The user is attached before the cards are read, so a failure while reading cards
            // still leaves the user on the service, only without the hand-built cards.
            service.setUser(user);

            JSONObject uobj = jsonObject.getJSONObject("user");

            // has plus isNull treat a missing key and an explicit JSON null alike: both reach the
            // else branch and clear the cards. An empty array skips both assignments and keeps
            // what Gson set.
            if (uobj.has("card") && !uobj.isNull("card")) {
                LOG.print(this, "card not null");

                JSONArray uarr = uobj.getJSONArray("card");
                if (uarr.length() > 0) {
                    List<LoyaltyCard> loyaltyCards = new ArrayList<>();

                    for (int i = 0; i < uarr.length(); i++) {
                        // The cast expects every card element to be an object; any other element
                        // throws, and the outer catch abandons the card list.
                        JSONObject obj = (JSONObject) uarr.get(i);
                        LoyaltyCard card = new LoyaltyCard();
                        // image_url and barcode are required; getString throws when either is
                        // missing, which drops every card parsed so far for this user.
                        card.setImage_url(obj.getString("image_url"));
                        card.setBarcode(obj.getString("barcode"));

                        // Optional text rows are kept in row1, row2, row3 order with absent ones
                        // skipped, so a card with only row1 and row3 gets a two-element list whose
                        // second entry is row3.
                        List<String> rows = new ArrayList<>();
                        if (obj.has("row1")) rows.add(obj.getString("row1"));

                        if (obj.has("row2")) rows.add(obj.getString("row2"));

                        if (obj.has("row3")) rows.add(obj.getString("row3"));

                        card.setRows(rows);
                        loyaltyCards.add(card);
                    }
                    user.setLoyaltyCards(loyaltyCards);
                    LOG.print(this,"loyaltyCards.size(): " + loyaltyCards.size());
                }
            } else {
                user.setLoyaltyCards(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A missing services array ends in the catch, leaving the service's API list unset
            // rather than empty.
            service.setApiServices(parseApiServices(jsonObject.getJSONArray("services")));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return service;
    }

    /**
     * Reads each services entry into an ApiService from its name, url and method strings. Each
     * element has its own try, so an entry that lacks one of the three keys is logged and dropped
     * while the rest are kept: with three entries where the second lacks url, the result holds
     * two.
     */
    private ArrayList<ApiService> parseApiServices(JSONArray jarr) {
        ArrayList<ApiService> apiServices = new ArrayList<>();
        for (int i = 0; i < jarr.length(); i++) {
            try {
                JSONObject obj = jarr.getJSONObject(i);
                apiServices.add(new ApiService(obj.getString("name"), obj.getString("url"), obj.getString("method")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apiServices;
    }

    /**
     * Builds a logged-in User from an access token response; access_token and id default to empty
     * strings, and date_access_token becomes the end of validity.
     */
    private User getUser(JSONObject jsonObject) {
        User user;

        String accessToken = jsonObject.optString("access_token");
        String id = jsonObject.optString("id");
        String date_access_token = null;
        try {
            // A missing date is only logged here, leaving the value null for the parse step below.
            date_access_token = jsonObject.getString("date_access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        user = new User(true, id, accessToken);

        // The pattern expects a timestamp with milliseconds; the quoted 'T' and 'Z' are matched as
        // literals, so the time is read in the formatter's default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            // A date in any other layout is logged and leaves validUntil unset, while the user is
            // still returned.
            user.setValidUntil(formatter.parse(date_access_token));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return user;
    }

    /**
     * Builds the whole MobileApps model from the configuration response. config and tab are
     * required and throw JSONException when absent; client, links, sideTab, notificationTopic,
     * main_tab, feedback and translate are optional. The topic block changes Firebase
     * subscriptions and SharedPreferences as a side effect, and parseTabs runs last, followed by
     * setupDesign on the finished model.
     */
    public MobileApps parse(JSONObject jsonObject) throws JSONException {

        MobileApps mobileApps = new MobileApps();
        JSONObject configJSObject = jsonObject.getJSONObject("config");
        // Config is read first, so a response without config aborts before any topic store or
        // subscription is touched.
        Config config = Config.parse(configJSObject);
        mobileApps.setConfig(config);

        if (jsonObject.has(CLIENT_KEY)) {
            JSONObject clientJSObject = jsonObject.getJSONObject(CLIENT_KEY);
            mobileApps.setClient(Client.parse(clientJSObject));
            // The logged user's first card is the client's loyalty card.
            User user = AppPreferences.getObjectBase64Preferences(App.getInstance(), AppPreferences.Pref.USER_DATA, User.class);
            // The card comes from the user saved in preferences, not from this response; an absent
            // user or an empty card list leaves the client's card unset.
            if (user != null && user.getLoyaltyCards() != null && user.getLoyaltyCards().size() > 0) {
                mobileApps.getClient().setLoyaltyCard(user.getLoyaltyCards().get(0));
            }
        }

        // When links exists without a google entry the link is set to an empty string; when links
        // is missing entirely setLink is never called.
        if (jsonObject.has(LINKS_KEY)) {
            JSONObject linkJSONObj = jsonObject.getJSONObject(LINKS_KEY);
            if (linkJSONObj.has("google")) {
                mobileApps.setLink(linkJSONObj.getString("google"));
            } else {
                mobileApps.setLink("");
            }
        }

        if (jsonObject.has(SIDE_TAB_KEY)) {
            // Android's getInt accepts a number or a numeric string; anything else throws out of
            // parse.
            mobileApps.setSideTab(jsonObject.getInt(SIDE_TAB_KEY));
        }

        // Resynchronises Firebase topic subscriptions from the server list. Every topic remembered
        // from the previous run, required and optional, is unsubscribed first. Then required
        // enabled topics are subscribed and remembered as hard topics, and optional enabled topics
        // are kept as soft topics whose saved flag decides their subscription. Both stores are
        // rewritten at the end so the next run can undo this one.
        if (jsonObject.has(NOTIFICATION_TOPIC_KEY)) {
            Set<String> firebaseTopicsHard = new HashSet<String>();
            // Mode 0 is the private mode; the set under topics_hard holds the topic names
            // subscribed as required last time.
            SharedPreferences topics_hard = App.getInstance().getSharedPreferences("topics_hard", 0);
            firebaseTopicsHard = topics_hard.getStringSet("topics_hard", firebaseTopicsHard);
            if (!firebaseTopicsHard.isEmpty()) {
                for (String hard_topic : firebaseTopicsHard) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(hard_topic);
                }
                // Starts a fresh set so only topics made hard in this run are stored below.
                firebaseTopicsHard = new HashSet<String>();
            }

            SharedPreferences topics = App.getInstance().getSharedPreferences("topics", 0);
            // The soft store holds a Gson JSON of a Topics object; the default "{}" yields a
            // Topics with no entries read, and the null check below covers a missing list.
            String strJsonTopics = topics.getString("topics", "{}");
            Gson gson = new Gson();
            Topics soft_topics;
            soft_topics = gson.fromJson(strJsonTopics, Topics.class);
            List<UserTopic> listSoftTopics = soft_topics.getNotificationTopic();
            if (listSoftTopics == null) {
                listSoftTopics = new ArrayList<>();
            }
            for (UserTopic soft_topic : listSoftTopics) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(soft_topic.getTopic());
            }

            // The whole configuration response goes to Gson, which keeps only the fields Topics
            // maps and ignores the rest.
            String strJsonNewTopics = jsonObject.toString();
            Gson gsonNewTopics = new Gson();
            Topics newTopics = gsonNewTopics.fromJson(strJsonNewTopics, Topics.class);

            // Unsubscribes every topic now offered as well, so disabled or unchosen topics end
            // unsubscribed; only the two loops that follow subscribe again.
            for (UserTopic newTopic : newTopics.getNotificationTopic()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(newTopic.getTopic());
            }

            for (UserTopic newTopic : newTopics.getNotificationTopic()) {
                // Required topics are subscribed only while enabled; a required but disabled topic
                // stays unsubscribed and is not remembered as hard.
                if (newTopic.getRequired() == 1 && newTopic.getEnabled() == 1) {
                    FirebaseMessaging.getInstance().subscribeToTopic(newTopic.getTopic());
                    firebaseTopicsHard.add(newTopic.getTopic());
                }
            }

            // Carries the user's earlier choice across refreshes by matching names against the
            // stored soft list. A topic seen before keeps its stored saved flag even if its
            // default changed. A topic new to the device is marked saved only when it is optional,
            // enabled and defaults to on: required 0, enabled 1, default 1 gives saved true, while
            // default 0 leaves the flag as read.
            for (UserTopic newTopic : newTopics.getNotificationTopic()) {
                boolean newItem = true;
                for (UserTopic soft_topic : listSoftTopics) {
                    if (soft_topic.getName().equals(newTopic.getName())) {
                        newTopic.setSaved(soft_topic.isSaved());
                        newItem = false;
                    }
                }
                if (newItem) {
                    if (newTopic.getRequired() == 0
                            && newTopic.getEnabled() == 1
                            && newTopic.getDefaultValue() == 1) {
                        newTopic.setSaved(true);
                    }
                }
            }

            // Only optional enabled topics are stored as soft topics, so a topic that becomes
            // disabled drops out of the store and, once enabled again, is treated as new and takes
            // its default.
            Topics renewedSoftTopics = new Topics(new ArrayList<UserTopic>());
            for (UserTopic newTopic : newTopics.getNotificationTopic()) {
                if (newTopic.getRequired() == 0 && newTopic.getEnabled() == 1) {
                    renewedSoftTopics.getNotificationTopic().add(newTopic);
                    if (newTopic.isSaved()) {
                        FirebaseMessaging.getInstance().subscribeToTopic(newTopic.getTopic());
                    }
                }
            }

            // commit writes synchronously, so both stores are on disk before parse goes on to the
            // tabs.
            topics_hard.edit().putStringSet("topics_hard", firebaseTopicsHard).commit();
            topics.edit().putString("topics", new Gson().toJson(renewedSoftTopics)).commit();
        }

        // Without main_tab, setMainTabID is not called at all.
        if (jsonObject.has(MAIN_TAB_KEY)) {
            int mainTab = jsonObject.getInt(MAIN_TAB_KEY);
            mobileApps.setMainTabID(mainTab);
        }

        // optJSONObject yields null for a missing feedback key, and parseFeedback passes that
        // through as a null feedback.
        JSONObject feedbackJSONObject = jsonObject.optJSONObject(FEEDBACK_KEY);
        mobileApps.setFeedback(parseFeedback(feedbackJSONObject));

        List<Language> languageList = new ArrayList<>();
        // Each translate entry pairs an app_id with a nested language object whose code, hash, id
        // and name are all required; a missing one throws out of parse. Without translate the
        // language list is never set.
        if (jsonObject.has(TRANSLATE_KEY)) {
            JSONArray languageJSONArray = jsonObject.getJSONArray(TRANSLATE_KEY);
            for (int j = 0; j < languageJSONArray.length(); j++) {
                JSONObject languageJSONOBJ = languageJSONArray.getJSONObject(j);
                String appId = languageJSONOBJ.getString(APP_ID_KEY);
                JSONObject lang = languageJSONOBJ.getJSONObject(LANGUAGE_KEY);
                Language language = new Language();
                language.setCode(lang.getString(CODE_KEY));
                language.setHash(lang.getString(HASH_KEY));
                language.setId(lang.getString(ID_KEY));
                language.setName(lang.getString(NAME_KEY));
                language.setAppId(appId);

                languageList.add(language);
            }
            mobileApps.setLanguageList(languageList);
        }

        // tab is required; its absence throws here, after the topic stores have already been
        // rewritten.
        JSONArray tabJSONArray = jsonObject.getJSONArray(TAB_KEY);

        // bRepeat false and bUpdate false select the full replacement branch, so the model
        // receives both the complete tab list and the main-menu ID list.
        parseTabs(tabJSONArray, mobileApps,
                false, 0, false);
        // the navigation the main menu's display asks for, once per model, so design settings can change it
        mobileApps.setupDesign(mobileApps);

        return mobileApps;
    }

    /**
     * Turns a tab array into Tab objects and stores them on mobileApps one of three ways: with
     * bRepeat they are cached at position iPos, otherwise with bUpdate they go through updateTab,
     * otherwise they replace the full tab list and the main-menu ID list. A JSONException is
     * caught once around the loop, so one malformed tab stops the whole batch and none of the
     * three stores runs, while side effects of tabs already handled, such as the model's radio or
     * the stored loyalty items, remain.
     */
    public void parseTabs(JSONArray tabJSONArray, MobileApps mobileApps,
                          boolean bRepeat, int iPos, boolean bUpdate) {
        try {
            // IDs of tabs whose isInMainMenu is true, in array order; this becomes the main-menu
            // list.
            List<Integer> list = new ArrayList<>();
            // Every parsed tab, plus the content tabs parseArticleList appends for articles, which
            // land before their owning tab.
            List<Tab> tabListAll = new ArrayList<>();

            for (int i = 0; i < tabJSONArray.length(); i++) {
                JSONObject tabJSONObject = tabJSONArray.getJSONObject(i);

                Tab tab = new Tab();
                // A tab without a name key is named "undefined" rather than failing.
                String name = "undefined";
                if (tabJSONObject.has(NAME_KEY)) {
                    name = tabJSONObject.getString(NAME_KEY);
                }

                // type is required, and getTabType also requires its id and name.
                JSONObject typeJSONObj = tabJSONObject.getJSONObject("type");
                Tab.Type tabType = getTabType(typeJSONObj);

                tab.setType(tabType);

                // getString coerces a number, so both 1 and "1" turn refresh on; any other value
                // leaves the flag at its default. skipHistory below works the same way.
                if (tabJSONObject.has(REFRESH_KEY) && tabJSONObject.getString(REFRESH_KEY).equals("1")) {
                    tab.setRefresh(true);
                }

                if (tabJSONObject.has("skipHistory") && tabJSONObject.getString("skipHistory").equals("1")) {
                    tab.setSkipHistory(true);
                }

                // id is required and must be numeric.
                int id = tabJSONObject.getInt(ID_KEY);
                tab.setId(id);

                // Every tab receives the parsed name.
                tab.setName(name);

                // form and config are read for every type before the switch; the form branch below
                // overwrites the form with the one under its own key.
                tab.setForm(parseForm(tabJSONObject.optJSONObject("form")));
                tab.setConfig(parseTabConfig(tabJSONObject.optJSONObject("config")));

                // Each branch reads the payload for that type, usually under a key of the same
                // name; the cards and vouchers branches add nothing beyond the common fields.
                switch (tabType.getName()) {
                    case content:
                        // unified_content is required for content tabs; the tab ID is handed to
                        // both Uni.parse and setUni.
                        tab.setUni(Uni.parse(tabJSONObject.getJSONObject(UNIFIED_CONTENT_KEY), tab.getId()), tab.getId());
                        break;

                    case cards:
                        tab.setType(tabType);
                        break;

                    case vouchers:
                        tab.setType(tabType);
                        break;

                    case load:
                        tab.setLoadLink(tabJSONObject.getString("load"));
                        tab.setType(tabType);
                        break;

                    case article:

                        // Passing tabListAll lets each article register its own content tab and
                        // derive a fresh negative ID from the current list size.
                        tab.setArticleList(parseArticleList(
                                tabJSONObject.optJSONArray(Tab.Type.Name.article.name()), tabListAll));

                        Tab.Config config = tab.getConfig();

                        // An article tab without config gets a new one so the display can be set;
                        // whatever the server sent, article tabs end with the image_list display.
                        if (tab.getConfig() == null) config = new Tab.Config();

                        config.setDisplay(Tab.Config.Display.image_list);

                        tab.setConfig(config);

                        break;

                    case contact:

                        // The contact payload is read from the content key; both content and
                        // open_hours are optional here and stay unset when absent.
                        JSONArray contentJSONArray = tabJSONObject.optJSONArray(Tab.Type.Name.content.name());

                        if (contentJSONArray != null) {
                            List<Content> contentList = new ArrayList<>();
                            for (int j = 0; j < contentJSONArray.length(); j++) {
                                Content content = parseContent(contentJSONArray.getJSONObject(j));
                                contentList.add(content);
                            }
                            tab.setContentList(contentList);
                        }


                        JSONArray openJSONArray = tabJSONObject.optJSONArray("open_hours");
                        if (openJSONArray != null) {
                            List<OpeningHours> openingHoursList = new ArrayList<>();
                            for (int j = 0; j < openJSONArray.length(); j++) {
                                OpeningHours openingHours = parseOpeningHours(openJSONArray.getJSONObject(j));
                                openingHoursList.add(openingHours);
                            }
                            tab.setOpeningHoursList(openingHoursList);
                        }
                        break;

                    case html:
                        List<Content> contentList = new ArrayList<>();
                        // html and photo tabs need the content array; getJSONArray throws when it
                        // is missing.
                        contentJSONArray = tabJSONObject.getJSONArray(Tab.Type.Name.content.name());
                        for (int j = 0; j < contentJSONArray.length(); j++) {
                            contentList.add(parseContent(contentJSONArray.getJSONObject(j)));
                        }
                        tab.setContentList(contentList);
                        break;
                    case webview:
                        // The webview tab's html string is required.
                        String html = tabJSONObject.getString("html");
                        tab.setHtml(html);
                        break;
                    case photo:
                        contentList = new ArrayList<>();
                        contentJSONArray = tabJSONObject.getJSONArray(Tab.Type.Name.content.name());
                        for (int j = 0; j < contentJSONArray.length(); j++) {
                            Content content = parseContent(contentJSONArray.getJSONObject(j));
                            contentList.add(content);
                        }
                        tab.setContentList(contentList);
                        break;
                    case page:
                        // Banners are optional; the banner list is set even when empty, whereas
                        // categories stay unset when their key is missing.
                        JSONArray pageJSONArray = tabJSONObject.optJSONArray("banner");

                        List<Banner> bannerList = new ArrayList<>();

                        if (pageJSONArray != null) {
                            for (int j = 0; j < pageJSONArray.length(); j++) {
                                Banner banner = Banner.parse(pageJSONArray.getJSONObject(j));
                                bannerList.add(banner);
                            }
                        }

                        tab.setBannerList(bannerList);

                        JSONArray categoryJSONArray = tabJSONObject.optJSONArray("category");

                        if (categoryJSONArray != null) {
                            List<CategoryPage> categoryList = new ArrayList<>();
                            for (int j = 0; j < categoryJSONArray.length(); j++) {
                                // Each category needs name and items; item names are HTML-decoded
                                // to plain text, so "A &amp; B" becomes "A & B".
                                JSONObject jsonObject = categoryJSONArray.getJSONObject(j);
                                CategoryPage categoryPage = new CategoryPage();
                                categoryPage.setName(jsonObject.getString("name"));

                                JSONArray itemJSONArray = jsonObject.getJSONArray("items");
                                if (itemJSONArray != null) {
                                    List<CategoryPage.Item> itemList = new ArrayList<>();
                                    for (int k = 0; k < itemJSONArray.length(); k++) {
                                        JSONObject jsonObject1 = itemJSONArray.getJSONObject(k);
                                        CategoryPage.Item item = new CategoryPage.Item();
                                        item.setId(jsonObject1.getInt("id"));
                                        String s = jsonObject1.getString("name");
                                        item.setName(Html.fromHtml(s).toString());

                                        itemList.add(item);
                                    }
                                    categoryPage.setItems(itemList);
                                }
                                categoryList.add(categoryPage);
                            }
                            tab.setCategories(categoryList);
                        }

                        // The array under the page key is required even when banners and
                        // categories exist.
                        pageJSONArray = tabJSONObject.getJSONArray(Tab.Type.Name.page.name());
                        List<Page> pageList = new ArrayList<>();
                        // pages carrying a type marker are sorted by that type
                        boolean shouldBeSorted = false;

                        for (int j = 0; j < pageJSONArray.length(); j++) {
                            Page page = parsePage(pageJSONArray.getJSONObject(j));
                            pageList.add(page);
                            // A single page with any type, HASHES_BUT_NO_TYPE included, enables
                            // sorting for the whole list.
                            if (page.getKladnoType() != null)
                                shouldBeSorted = true;
                        }

                        // TOP first, then BASIC, then FREE, then the rest
                        if (shouldBeSorted) {
                            // Ranks are TOP 3, BASIC 2, FREE 1 and anything else 0, and returning
                            // second minus first puts higher ranks first: TOP against FREE gives 1
                            // - 3 = -2, so TOP sorts earlier. Collections.sort is stable, so pages
                            // of equal rank keep the server's order.
                            Collections.sort(pageList, new Comparator<Page>() {
                                @Override
                                public int compare(Page page, Page page1) {
                                    int first = 0;
                                    // Only one of the three tests can match a given type, so the
                                    // additions produce exactly one of 3, 2, 1 or 0.
                                    first = page.getKladnoType() == Page.KladnoType.TOP ? first + 3 : first + 0;
                                    first = page.getKladnoType() == Page.KladnoType.BASIC ? first + 2 : first + 0;
                                    first = page.getKladnoType() == Page.KladnoType.FREE ? first + 1 : first + 0;

                                    int second = 0;
                                    second = page1.getKladnoType() == Page.KladnoType.TOP ? 3 : 0;
                                    second = page1.getKladnoType() == Page.KladnoType.BASIC ? second + 2 : second + 0;
                                    second = page1.getKladnoType() == Page.KladnoType.FREE ? second + 1 : second + 0;
                                    return second - first;
                                }
                            });
                        }

                        tab.setPageList(pageList);
                        break;
                    case reservation:

                        // reservation, chat and order payloads are required objects under their
                        // own keys.
                        JSONObject reservationJSONObject = tabJSONObject.getJSONObject(Tab.Type.Name.reservation.name());
                        Reservation reservation = parseReservation(reservationJSONObject);
                        tab.setReservation(reservation);
                        break;
                    case chat:
                        JSONObject chatJSONObject = tabJSONObject.getJSONObject("chat");
                        Chat chat = Chat.parse(chatJSONObject);
                        tab.setChat(chat);
                        break;

                    case order:
                        JSONObject orderJSONObject = tabJSONObject.getJSONObject("order");
                        Order order = parseOrder(orderJSONObject);
                        tab.setOrder(order);
                        break;

                    case menu:
                        // The menu object is optional by key; Menu.parse receives null when it is
                        // absent.
                        JSONObject menuJSONObj = tabJSONObject.optJSONObject(Tab.Type.Name.menu.name());
                        Menu menu = Menu.parse(menuJSONObj);
                        tab.setMenu(menu);
                        break;


                    case link:
                        // optString leaves an empty link rather than failing when link is missing.
                        tab.setLink(tabJSONObject.optString("link"));
                        break;

                    case radio:
                        // Radio tabs read banners the same way as page tabs; the radio is also set
                        // on the model itself, so with several radio tabs the model holds the last
                        // one parsed.
                        JSONArray radioJSONArray = tabJSONObject.optJSONArray("banner");

                        List<Banner> radioBannerList = new ArrayList<>();

                        if (radioJSONArray != null) {
                            for (int j = 0; j < radioJSONArray.length(); j++) {
                                Banner banner = Banner.parse(radioJSONArray.getJSONObject(j));
                                radioBannerList.add(banner);
                            }
                        }
                        tab.setBannerList(radioBannerList);

                        JSONObject radioJSONObject = tabJSONObject.getJSONObject(Tab.Type.Name.radio.name());
                        Radio radio = Radio.parse(radioJSONObject);
                        tab.setRadio(radio);
                        mobileApps.setTabRadio(radio);
                        break;
                    case form:
                        // Replaces the form read before the switch with the one under the form
                        // key, which is required here.
                        JSONObject formJSONObject = tabJSONObject.getJSONObject(Tab.Type.Name.form.name());
                        tab.setForm(parseForm(formJSONObject));
                        break;
                    case unknown:
                        AdamLog.w(TAG, "Content of tab is not supported yet");
                        break;
                    case loyalty_program:
                        // Without the loyalty_program key the tab carries no loyalty data and the
                        // stored loyalty items stay as they were; when present, the items are
                        // written to AppPreferences during parsing, before the tab list is stored.
                        if (tabJSONObject.has("loyalty_program")) {

                            JSONObject menuJSONObject = tabJSONObject.optJSONObject("loyalty_program");
                            Menu tab_menu = Menu.parse(menuJSONObject);

                            AppPreferences.setLoyaltyItemsList(tab_menu.getItems());
                            tab.setLoyaltyProgram(tab_menu);
                        }

                        break;
                    case scanner:
                        // serviceUrl is required for scanner tabs.
                        tab.setServiceUrl(tabJSONObject.getString("serviceUrl"));
                        break;
                }

                // Main-menu membership is taken from the finished tab, after all type-specific
                // setters have run.
                if (tab.isInMainMenu()) {
                    list.add(tab.getId());
                }
                tabListAll.add(tab);
            }
            // bRepeat takes precedence over bUpdate, and iPos is used only in the cache branch.
            if (bRepeat) {
                // The cache keeps both the tabs and their main-menu IDs for position iPos.
                mobileApps.setCachedTabs(iPos, tabListAll);
                mobileApps.setCachedTabsList(iPos, list);
            } else {
                if (bUpdate) {
                    // updateTab receives only the newly parsed tabs; the main-menu ID list is not
                    // passed on in this branch.
                    mobileApps.updateTab(tabListAll);
                } else {
                    mobileApps.setTabListAll(tabListAll);
                    mobileApps.setTabList(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the voucher array of a response into Voucher objects. A missing or null voucher key
     * gives an empty list. A JSONException ends parsing, but vouchers finished before it are still
     * returned, so a bad third voucher yields a list of two.
     */
    public List<Voucher> parseVouchers(JSONObject jsonObject) {
        List<Voucher> result = new ArrayList<>();

        try {
            if (jsonObject.has("voucher") && !jsonObject.isNull("voucher")) {
                LOG.print(this, "card not null");

                JSONArray uarr = jsonObject.getJSONArray("voucher");

                if (uarr.length() > 0) {

                    for (int i = 0; i < uarr.length(); i++) {
                        JSONObject voucherJSONObject = (JSONObject) uarr.get(i);
                        Voucher voucher = new Voucher();
                        voucher.setImage(parseImage(voucherJSONObject.optJSONObject("image")));
                        voucher.setName(voucherJSONObject.getString("name"));
                        // repeat is required; only the value 1 makes the voucher repeatable, so 0
                        // and 2 both give false.
                        int erp = voucherJSONObject.getInt("repeat");
                        if (erp == 1) {
                            voucher.setRepeat(true);
                        } else {
                            voucher.setRepeat(false);
                        }

                        voucher.setId(voucherJSONObject.getInt("id"));
                        voucher.setImage(parseImage(voucherJSONObject.optJSONObject("image")));
                        // A missing or null expiration_to leaves the expiration untouched.
                        if (!voucherJSONObject.has("expiration_to") || voucherJSONObject.isNull("expiration_to")) {
                            // not set
                        } else {
                            Date expires = null;

                            // Single-letter fields accept one or more digits, so padded and
                            // unpadded numbers both parse; a string that fails to parse is
                            // swallowed and stored as a null expiration.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d H:m:s");
                            try {
                                expires = formatter.parse(voucherJSONObject.getString("expiration_to"));
                            } catch (ParseException e) {

                            }
                            voucher.setExpiration(expires);
                        }

                        // A JSON null subtitle is skipped, whereas html is copied whenever its key
                        // exists.
                        if (voucherJSONObject.has("subtitle") && !voucherJSONObject.isNull("subtitle")) {
                            voucher.setSubtitle(voucherJSONObject.getString("subtitle"));
                        }

                        if (voucherJSONObject.has("html")) {
                            voucher.setHtml(voucherJSONObject.getString("html"));
                        }

                        result.add(voucher);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Builds a Form, returning null for a null input so callers can pass optJSONObject results
     * straight in. Scalar fields default to 0 or empty strings, multi_response is true for any
     * nonzero value, and a missing item array yields an empty item list rather than null.
     */
    private Form parseForm(JSONObject formJSONObject) throws JSONException {
        if (formJSONObject == null) return null;
        Form form = new Form();
        form.setId(formJSONObject.optInt(ID_KEY));
        form.setKey(formJSONObject.optString("key"));
        form.setName(formJSONObject.optString("name"));
        form.setSubmitButton(formJSONObject.optString("submit_button"));
        form.setMultiResponse(formJSONObject.optInt("multi_response") != 0);
        form.setOnlyOnceText(formJSONObject.optString("only_once_text"));

        JSONArray itemJSONArray = formJSONObject.optJSONArray("item");
        List<Form.Item> formItemList = new ArrayList<>();
        if (itemJSONArray != null) {
            for (int i = 0; i < itemJSONArray.length(); i++) {
                JSONObject jsonObject = itemJSONArray.getJSONObject(i);
                Form.Item item = parseFormItem(jsonObject);
                formItemList.add(item);
            }
        }
        form.setItemList(formItemList);

        return form;
    }

    /**
     * Builds one form field. display falls back to in_line when missing or unknown, because
     * optString gives an empty string that valueOf rejects; required and remember are true only
     * for 1. type is required and throws when absent, while selection options are optional and
     * give an empty list.
     */
    private Form.Item parseFormItem(JSONObject formItemJSONObject) throws JSONException {
        Form.Item item = new Form.Item();
        item.setId(formItemJSONObject.optInt(ID_KEY));
        item.setLabel(formItemJSONObject.optString("label"));

        try {
            item.setDisplay(Form.Item.Display.valueOf(formItemJSONObject.optString("display")));
        } catch (IllegalArgumentException e) {
            item.setDisplay(Form.Item.Display.in_line);
        }

        try {
            item.setRequired(1 == formItemJSONObject.optInt("required"));
        } catch (IllegalArgumentException e) {
            item.setRequired(false);
        }

        try {
            item.setRemember(1 == formItemJSONObject.optInt("remember"));
        } catch (IllegalArgumentException e) {
            item.setRemember(false);
        }

        // The field's type object is the one required key of an item.
        JSONObject formItemTypeJSONObject = formItemJSONObject.getJSONObject("type");
        item.setType(parseFormItemType(formItemTypeJSONObject));

        JSONArray selectionJSONArray = formItemJSONObject.optJSONArray("selection");
        List<Form.Selection> selectionList = new ArrayList<>();
        if (selectionJSONArray != null) {
            for (int i = 0; i < selectionJSONArray.length(); i++) {
                JSONObject selectionJSONObject = selectionJSONArray.getJSONObject(i);
                Form.Selection selection = parseFormSelection(selectionJSONObject);

                selectionList.add(selection);
            }
        }
        item.setSelectionList(selectionList);
        return item;
    }

    /**
     * Reads a form field's type; item_selection is true only for 1. A missing name gives
     * HtmlType.unknown, but a name the enum lacks gives a null htmlType, so callers see two
     * different results for input they cannot use.
     */
    private Form.Type parseFormItemType(JSONObject formTypeJSONObject) {
        Form.Type type = new Form.Type();
        type.setId(formTypeJSONObject.optInt(ID_KEY));
        type.setItemSelection(formTypeJSONObject.optInt("item_selection") == 1);

        // The null default is what tells a missing name apart; without it optString would return
        // an empty string and the code would land in the catch.
        String typeValue = formTypeJSONObject.optString(NAME_KEY, null);
        try {
            type.setHtmlType(typeValue == null ? Form.Type.HtmlType.unknown : Form.Type.HtmlType.valueOf(typeValue));
        } catch (IllegalArgumentException e) {
            // There's a type that we don't know right now
            type.setHtmlType(null);
        }

        return type;
    }

    /**
     * Maps one selection option; id defaults to 0 and name to an empty string.
     */
    private Form.Selection parseFormSelection(JSONObject selectionJSONObject) {
        Form.Selection selection = new Form.Selection();
        selection.setId(selectionJSONObject.optInt(ID_KEY));
        selection.setName(selectionJSONObject.optString(NAME_KEY));

        return selection;
    }


    /**
     * Returns null for a missing config; otherwise display and show_time fall back to unknown with
     * a warning when missing or unrecognised, and calendar is on for any nonzero value.
     */
    private Tab.Config parseTabConfig(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            Tab.Config config = new Tab.Config();
            String displayName = jsonObject.optString("display");
            try {
                config.setDisplay(Tab.Config.Display.valueOf(displayName));
            } catch (IllegalArgumentException e) {
                AdamLog.w(TAG, "Tab.Config.Display type " + displayName + " is unknown");
                config.setDisplay(Tab.Config.Display.unknown);
            }

            String showTimeName = jsonObject.optString("show_time");
            try {
                config.setShowTime(Tab.Config.ShowTime.valueOf(showTimeName));
            } catch (IllegalArgumentException e) {
                AdamLog.w(TAG, "Tab.Config.ShowTime " + showTimeName + " is unknown");
                config.setShowTime(Tab.Config.ShowTime.unknown);
            }

            config.setCalendar(jsonObject.optInt("calendar") != 0);

            return config;
        }
        return null;
    }


    /**
     * Returns null when the response has no feedback object. When it exists, question is a
     * required array; each question's type falls back to unknown, while id and name default to 0
     * and an empty string.
     */
    private Feedback parseFeedback(JSONObject feedbackJSONObject) throws JSONException {
        if (feedbackJSONObject != null) {
            Feedback feedback = new Feedback();
            feedback.setKey(feedbackJSONObject.optString("key"));

            List<Feedback.Question> questionList = new ArrayList<>();
            JSONArray questionJSONArray = feedbackJSONObject.getJSONArray("question");
            for (int i = 0; i < questionJSONArray.length(); i++) {
                JSONObject questionJSONObject = questionJSONArray.getJSONObject(i);
                Feedback.Question question = new Feedback.Question();
                question.setId(questionJSONObject.optInt(ID_KEY));
                question.setName(questionJSONObject.optString(NAME_KEY));

                String typeKey = questionJSONObject.optString("type");
                try {
                    question.setType(Feedback.Question.Type.valueOf(typeKey));
                } catch (IllegalArgumentException e) {
                    AdamLog.w(TAG, "Feedback.Question.Type " + typeKey + " is unknown");
                    question.setType(Feedback.Question.Type.unknown);
                }

                questionList.add(question);
            }

            feedback.setQuestionList(questionList);
            return feedback;
        }

        return null;
    }

    /**
     * Builds articles and, for each, a content tab appended to tabListAll that the article points
     * to through its tab ID. The ID is the negative of the list size plus ten, taken before the
     * append, so IDs count down: with three tabs already listed the first article gets -13 and the
     * next -14. content, image, text and title are required for every article.
     */
    public List<Article> parseArticleList(JSONArray articleJSONArray, List<Tab> tabListAll)
            throws JSONException {
        List<Article> articleList = new ArrayList<>();

        for (int i = 0; i < articleJSONArray.length(); i++) {
            JSONObject articleJSONObj = articleJSONArray.getJSONObject(i);
            Article article = new Article();
            LOG.print(this, "tabListAll size: " + tabListAll.size());
            int artTabId = -(tabListAll.size() + 10);
            Tab artTab = new Tab();
            // The article's content object becomes the new tab's Uni, keyed by the same negative
            // ID.
            artTab.setUni(Uni.parse(articleJSONObj.getJSONObject("content"), artTabId), artTabId);
            Tab.Type artTabType = new Tab.Type();
            artTabType.setName(Tab.Type.Name.content);
            artTab.setType(artTabType);
            artTab.setId(artTabId);

            tabListAll.add(artTab);

            // The image goes through parseUniIMage, so id, width, height, src and title must all
            // be present.
            article.setImage(parseUniIMage(articleJSONObj.getJSONObject("image")));
            article.setText(articleJSONObj.getString("text"));
            article.setTitle(articleJSONObj.getString("title"));
            article.setTabId(artTabId);


            articleList.add(article);
        }

        LOG.print(this, "articleList=" + articleList.size());

        return articleList;
    }


    /**
     * Parses each element of a page array in order; unlike the page branch of parseTabs, it never
     * sorts by type.
     */
    public List<Page> parsePageList(JSONArray pageJSONArray) throws JSONException {
        List<Page> pageList = new ArrayList<>();
        for (int i = 0; i < pageJSONArray.length(); i++) {
            pageList.add(parsePage(pageJSONArray.getJSONObject(i)));
        }
        return pageList;
    }


    /**
     * Builds a Page, deriving its type from markers in title and subtitle and stripping them from
     * the text shown. Categories are optional integer IDs, title and content are required, and the
     * other fields default to empty strings or null.
     */
    private Page parsePage(JSONObject pageJSONObject) throws JSONException {
        Page page = new Page();

        if (pageJSONObject.has("category")) {
            JSONArray array = pageJSONObject.getJSONArray("category");
            List<Integer> categories = new ArrayList<>();

            for (int i = 0 ; i < array.length(); i++) {
                categories.add(array.getInt(i));
            }

            page.setCategories(categories);
        }

        String tx;

        // type markers like #TOP# in the title set the page type and are stripped

        String subtitle = pageJSONObject.optString("subtitle");
        // A # anywhere in the subtitle marks the page as typed without a rank; title markers below
        // override that, and when several appear the later test wins, so a title holding both
        // #TOP# and #FREE# ends as FREE.
        if (subtitle.contains("#")) page.setKladnoType(Page.KladnoType.HASHES_BUT_NO_TYPE);
        tx = pageJSONObject.getString("title");
        // The test is case-insensitive through toUpperCase, while the replacements remove the
        // upper- and lower-case spellings; "Shop #TOP#" becomes "Shop " with its trailing space
        // kept.
        if (tx.toUpperCase().contains("#TOP#")) {
            page.setKladnoType(Page.KladnoType.TOP);
            tx = tx.replace("#TOP#","");
            tx = tx.replace("#top#","");
        }
        if (tx.toUpperCase().contains("#BASIC#")) {
            page.setKladnoType(Page.KladnoType.BASIC);
            tx = tx.replace("#BASIC#","");
            tx = tx.replace("#basic#","");
        }
        if (tx.toUpperCase().contains("#FREE#")) {
            page.setKladnoType(Page.KladnoType.FREE);
            tx = tx.replace("#FREE#","");
            tx = tx.replace("#free#","");
        }
        page.setTitle(tx);

        // The subtitle is read again and HTML-decoded before the hash cleanup, so entities are
        // resolved first; an empty subtitle skips the decoding.
        String subtitleHtml = pageJSONObject.optString("subtitle");
        if (!subtitleHtml.equals("")) {
            subtitleHtml = Html.fromHtml(subtitleHtml).toString();
        }

        // Markers are removed from the subtitle only when a type was found; untyped pages keep the
        // decoded text as it is.
        page.setSubtitle(page.getKladnoType() != null ? AdamUtils.removeHashFromSubtitle(subtitleHtml, page.getKladnoType()) : subtitleHtml);

        page.setDateFrom(pageJSONObject.optString("date_from"));
        page.setLink(pageJSONObject.optString("link"));
        page.setImage(parseImage(pageJSONObject.optJSONObject("img")));
        page.setImg_url(pageJSONObject.optString("img_url"));

        // content is required for every page, so a page without it fails the whole tab array in
        // parseTabs.
        JSONArray contentJSONArray = pageJSONObject.getJSONArray(Tab.Type.Name.content.name());
        List<Content> contentList = new ArrayList<>();
        for (int i = 0; i < contentJSONArray.length(); i++) {
            contentList.add(parseContent(contentJSONArray.getJSONObject(i)));
        }
        page.setContentList(contentList);

        return page;
    }

    /**
     * Maps one content entry. The item array is optional and is handed straight to parseUniItem;
     * id defaults to 0, text fields to empty strings, type falls back to unknown and img may give
     * a null image.
     */
    private Content parseContent(JSONObject contentJSONObject) throws JSONException {
        Content content = new Content();

        List<UniItem> uniItems = parseUniItem(contentJSONObject.optJSONArray("item"));

        content.setItem(uniItems);
        content.setId(contentJSONObject.optInt(ID_KEY));
        content.setHtml(contentJSONObject.optString("html"));
        content.setName(contentJSONObject.optString(NAME_KEY));
        content.setValue(contentJSONObject.optString("value"));
        // optString turns a numeric 1 into "1", so number and string both enable skipHistory;
        // anything else, a missing key included, gives false.
        if (contentJSONObject.optString("skipHistory").equals("1")) {
            content.setSkipHistory(true);
        } else {
            content.setSkipHistory(false);
        }
        content.setType(getContentType(contentJSONObject.optString("type")));
        content.setImage(parseImage(contentJSONObject.optJSONObject("img")));
        return content;
    }



    /**
     * Parses each element as a UniItem in order; the cast expects objects, and a JSONException
     * from an element stops the loop but still returns the items finished before it.
     */
    public List<UniItem> parseUniItem(JSONArray uniItemJSONArray) throws JSONException {
        List<UniItem> uniItemList = new ArrayList<>();
        try {
            for (int i = 0; i < uniItemJSONArray.length(); i++) {
                uniItemList.add(UniItem.parse((JSONObject) uniItemJSONArray.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uniItemList;
    }


    /**
     * Builds a Uni from the item array of a content object and hands the list with the given ID to
     * setUniItems; a JSONException from an element is swallowed, so the Uni keeps the items parsed
     * before it.
     */
    public Uni parseUni(JSONObject contentJSONObject, int id) throws JSONException {

        Uni uni = new Uni();

        List<UniItem> uniItemList = new ArrayList<>();
        JSONArray uniItemJSONArray = contentJSONObject.optJSONArray("item");
        try {
            for (int i = 0; i < uniItemJSONArray.length(); i++) {
                uniItemList.add(UniItem.parse((JSONObject) uniItemJSONArray.get(i)));
            }
        } catch (JSONException e) {
        }

        uni.setUniItems(uniItemList, id);
        return uni;
    }


    /**
     * All five image keys are required; getInt and getString throw on a missing one.
     */
    private UniImage parseUniIMage(JSONObject imgJSONCObject) throws JSONException {
        UniImage uniImage = new UniImage();
        uniImage.setId(imgJSONCObject.getInt("id"));
        uniImage.setWidth(imgJSONCObject.getInt("width"));
        uniImage.setHeight(imgJSONCObject.getInt("height"));
        uniImage.setSrc(imgJSONCObject.getString("src"));
        uniImage.setTitle(imgJSONCObject.getString("title"));
        return uniImage;
    }


    /**
     * Maps a selection option of a UniItem form; price and price_name are kept as strings and
     * default to empty.
     */
    private UniItem.Form.Selection parseUniFormSelection(JSONObject selectionJSONObject) {
        UniItem.Form.Selection selection = new UniItem.Form.Selection();
        selection.setId(selectionJSONObject.optInt(ID_KEY));
        selection.setName(selectionJSONObject.optString(NAME_KEY));
        selection.setText(selectionJSONObject.optString("text"));
        selection.setPrice(selectionJSONObject.optString("price"));
        selection.setPriceName(selectionJSONObject.optString("price_name"));
        return selection;
    }


    /**
     * Builds an action from a UniItem action object. The link, calendary and form blocks are
     * optional, the type object and its name are required, and the name selects the action type.
     */
    private UniItem.Action parseAction(JSONObject actionJSONObject) throws JSONException {
        UniItem.Action action = new UniItem.Action();

        if (actionJSONObject.has("link")) {
            action.setLink(actionJSONObject.getString("link"));
        }

        // Inside calendary, date_from is required while date_to, location and name are optional.
        if (actionJSONObject.has("calendary")) {
            JSONObject calendaryJSONObject = actionJSONObject.getJSONObject("calendary");
            action.setDateFrom(calendaryJSONObject.getString("date_from"));

            if (calendaryJSONObject.has("date_to")) {
                action.setDateTo(calendaryJSONObject.getString("date_to"));
            }

            if (calendaryJSONObject.has("location")) {
                action.setLocation(calendaryJSONObject.getString("location"));
            }

            if (calendaryJSONObject.has(NAME_KEY)) {
                action.setName(calendaryJSONObject.getString(NAME_KEY));
            }
        }

        if (actionJSONObject.has("form")) {
            JSONObject formJSONObject = actionJSONObject.getJSONObject("form");

            // send_values and validate are switched on only by "1", or a numeric 1 that getString
            // coerces; any other value leaves them at their defaults.
            if (formJSONObject.has("send_values") && formJSONObject.getString("send_values").equals("1")) {
                action.setSendValues(true);
            }

            if (formJSONObject.has("url")) {
                action.setUrl(formJSONObject.getString("url"));
            }

            if (formJSONObject.has("validate") && formJSONObject.getString("validate").equals("1")) {
                action.setValidate(true);
            }
        }

        JSONObject typeJSONObject = actionJSONObject.getJSONObject("type");
        String name = typeJSONObject.getString(NAME_KEY);
        // Names must match exactly and in lower case; "mail" maps to EMAIL, and any other name
        // gives UNDEFINED rather than an error.
        switch (name) {
            case "url":
                action.setType(UniItem.Action.Type.URL);
                break;
            case "call":
                action.setType(UniItem.Action.Type.CALL);
                break;
            case "mail":
                action.setType(UniItem.Action.Type.EMAIL);
                break;
            case "sms":
                action.setType(UniItem.Action.Type.SMS);
                break;
            case "gps":
                action.setType(UniItem.Action.Type.GPS);
                break;
            case "facebook":
                action.setType(UniItem.Action.Type.FACEBOOK);
                break;
            case "skype":
                action.setType(UniItem.Action.Type.SKYPE);
                break;
            case "twitter":
                action.setType(UniItem.Action.Type.TWITTER);
                break;
            case "tab":
                action.setType(UniItem.Action.Type.TAB);
                break;
            case "calendary":
                action.setType(UniItem.Action.Type.CALENDARY);
                break;
            case "form":
                action.setType(UniItem.Action.Type.FORM);
                break;
            default:
                action.setType(UniItem.Action.Type.UNDEFINED);
                break;
        }
        return action;
    }

    /**
     * Builds a Reservation; smoker is true for any nonzero value and the other scalars default to
     * 0 or empty. available_day_time is optional and, when present, each entry needs day, from and
     * to.
     */
    private Reservation parseReservation(JSONObject reservationJSONObject) throws JSONException {
        Reservation reservation = new Reservation();

        reservation.setId(reservationJSONObject.optInt(ID_KEY));
        reservation.setKey(reservationJSONObject.optString("key"));
        reservation.setSmoker(reservationJSONObject.optInt("smoker") != 0);
        reservation.setPhone(reservationJSONObject.optString("phone"));
        reservation.setHourBefore(reservationJSONObject.optInt("hour_before"));
        reservation.setSuccessfulMessage(reservationJSONObject.optString("successful_message"));
        JSONArray availableDayTimeJSONArray = reservationJSONObject.optJSONArray("available_day_time");

        if (availableDayTimeJSONArray != null) {
            List<Reservation.AvailableDayTime> availableDayTimeList = new ArrayList<>();
            for (int i = 0; i < availableDayTimeJSONArray.length(); i++) {
                JSONObject availableDayTimeJSONObject = availableDayTimeJSONArray.getJSONObject(i);
                Reservation.AvailableDayTime availableDayTime = parseAvailableDayTime(availableDayTimeJSONObject);
                availableDayTime.setDay(availableDayTimeJSONObject.getInt("day"));
                availableDayTime.setFrom(availableDayTimeJSONObject.getString("from"));
                availableDayTime.setTo(availableDayTimeJSONObject.getString("to"));
                availableDayTimeList.add(availableDayTime);
            }

            reservation.setAvailableDayTimeList(availableDayTimeList);
        }
        return reservation;
    }

    /**
     * day must be numeric; from and to are kept as the server's strings.
     */
    private Reservation.AvailableDayTime parseAvailableDayTime(JSONObject availableDayTimeJSONObject) throws JSONException {
        Reservation.AvailableDayTime availableDayTime = new Reservation.AvailableDayTime();
        availableDayTime.setDay(availableDayTimeJSONObject.getInt("day"));
        availableDayTime.setFrom(availableDayTimeJSONObject.getString("from"));
        availableDayTime.setTo(availableDayTimeJSONObject.getString("to"));
        return availableDayTime;
    }

    /**
     * Builds an Order; scalars default to 0 or empty strings, and date and time are read as
     * integers. item_type and authorization fall back to unknown with a warning when missing or
     * unrecognised. The delivery_method and item arrays are optional and stay unset when absent.
     */
    private Order parseOrder(JSONObject orderJSONObject) throws JSONException {
        Order order = new Order();

        order.setId(orderJSONObject.optInt(ID_KEY));
        order.setEmail(orderJSONObject.optString("email"));
        order.setPhone(orderJSONObject.optString("phone"));
        order.setCount(orderJSONObject.optInt("count"));
        order.setDate(orderJSONObject.optInt("date"));
        order.setTime(orderJSONObject.optInt("time"));
        order.setKey(orderJSONObject.optString("key"));
        order.setItemName(orderJSONObject.optString("item_name"));

        order.setItemType(getOrderItemType(orderJSONObject.optString("item_type")));
        order.setAuthorization(getOrderAuthorization(orderJSONObject.optString("authorization")));
        order.setSuccessfulMessage(orderJSONObject.optString("successful_message"));

        JSONArray deliveryMethodJSONArray = orderJSONObject.optJSONArray("delivery_method");
        if (deliveryMethodJSONArray != null) {
            List<Order.DeliveryMethod> deliveryMethodList = new ArrayList<>();
            for (int i = 0; i < deliveryMethodJSONArray.length(); i++) {
                JSONObject deliveryMethodJSONObject = deliveryMethodJSONArray.getJSONObject(i);
                Order.DeliveryMethod deliveryMethod = parseOrderDeliveryMethod(deliveryMethodJSONObject);
                deliveryMethod.setId(deliveryMethodJSONObject.optInt(ID_KEY));
                deliveryMethod.setName(deliveryMethodJSONObject.optString(NAME_KEY));

                deliveryMethodList.add(deliveryMethod);
            }

            order.setDeliveryMethodList(deliveryMethodList);
        }

        JSONArray itemJSONArray = orderJSONObject.optJSONArray("item");
        if (itemJSONArray != null) {
            List<Order.Item> itemList = new ArrayList<>();
            for (int i = 0; i < itemJSONArray.length(); i++) {
                JSONObject itemJSONObject = itemJSONArray.getJSONObject(i);
                // getOderItem requires id and name, so an item lacking either throws out of
                // parseOrder.
                Order.Item item = getOderItem(itemJSONObject);
                item.setId(itemJSONObject.optInt(ID_KEY));
                item.setName(itemJSONObject.optString(NAME_KEY));

                itemList.add(item);
            }

            order.setItemList(itemList);
        }
        return order;
    }


    /**
     * Maps a delivery method's id and name, defaulting to 0 and an empty string.
     */
    private Order.DeliveryMethod parseOrderDeliveryMethod(JSONObject deliveryMethodJSONObject)
            throws JSONException {
        Order.DeliveryMethod deliveryMethod = new Order.DeliveryMethod();
        deliveryMethod.setId(deliveryMethodJSONObject.optInt(ID_KEY));
        deliveryMethod.setName(deliveryMethodJSONObject.optString(NAME_KEY));

        return deliveryMethod;
    }


    /**
     * Returns null for a null image; otherwise copies height, width and url of the small, medium
     * and full variants. All three variant objects are expected, while their fields default to 0
     * or empty.
     */
    private Image parseImage(JSONObject imageJSONObject) throws JSONException {
        if (imageJSONObject != null) {
            Image image = new Image();
            JSONObject s = imageJSONObject.optJSONObject("small");
            Image.Small small = new Image.Small();
            small.setHeight(s.optInt("height"));
            small.setWidth(s.optInt("width"));
            small.setUrl(s.optString("url"));

            JSONObject m = imageJSONObject.optJSONObject("medium");
            Image.Medium medium = new Image.Medium();
            medium.setHeight(m.optInt("height"));
            medium.setWidth(m.optInt("width"));
            medium.setUrl(m.optString("url"));

            JSONObject f = imageJSONObject.optJSONObject("full");
            Image.Full full = new Image.Full();
            full.setHeight(f.optInt("height"));
            full.setWidth(f.optInt("width"));
            full.setUrl(f.optString("url"));

            image.setSmall(small);
            image.setMedium(medium);
            image.setFull(full);
            return image;
        }
        return null;
    }

    /**
     * day and value stay as the server's strings and default to empty.
     */
    private OpeningHours parseOpeningHours(JSONObject openJSONObject) throws JSONException {
        OpeningHours openingHours = new OpeningHours();
        openingHours.setDay(openJSONObject.optString("day"));
        openingHours.setValue(openJSONObject.optString("value"));
        return openingHours;
    }


    /**
     * Maps a response status string to AdamClient.Status; only the exact strings "ok" and "error"
     * match, so "OK" or an empty string give UNDEFINED. Being static, it logs through new
     * JsonParser objects used only as the log source.
     */
    public static AdamClient.Status parseStatus(String statusStr) {
        AdamClient.Status status;

        switch (statusStr) {
            case "ok":
                status = AdamClient.Status.OK;
                LOG.print(new JsonParser(), "Status.OK");
                break;
            case "error":
                status = AdamClient.Status.ERROR;
                LOG.print(new JsonParser(), "Status.error");
                break;
            default:
                status = AdamClient.Status.UNDEFINED;
                LOG.print(new JsonParser(), "Status.UNDEFINED");
                break;
        }
        return status;
    }

    /**
     * Creates the shared parser on the first call and returns that same object afterwards.
     */
    public static JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    /**
     * Flattens the vocabulary sections of a response into one Vocabulary keyed by section name,
     * underscore and entry key, so key b in section a is stored as "a_b". Sections listed in
     * Vocabulary.SECTIONS but absent are skipped, and sections not listed are ignored.
     */
    public Vocabulary getMobileAppsDictionary(JSONObject mobileAppsJO) throws JSONException {
        Vocabulary dict = new Vocabulary();
        for (int i = 0; i < Vocabulary.SECTIONS.length; i++) {
            // Check if dictionary contains given section
            if (mobileAppsJO.has(Vocabulary.SECTIONS[i])) {
                JSONObject sectionJO = mobileAppsJO.getJSONObject(Vocabulary.SECTIONS[i]);

                // Iterate over all entries
                Iterator<String> iterator = sectionJO.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    if (sectionJO.has(key)) {
                        // toString turns numbers and nested objects into their JSON text, so every
                        // stored value is a string.
                        dict.put(Vocabulary.SECTIONS[i] + "_" + key, sectionJO.get(key).toString());
                    }
                }
            }
        }

        return dict;
    }

    /**
     * Reads a tab's type: id and name are required, an unrecognised name becomes unknown, and the
     * optional icon is taken from icon.img.
     */
    private Tab.Type getTabType(JSONObject typeJSONObj) throws JSONException {
        Tab.Type tabType = new Tab.Type();
        tabType.setId(typeJSONObj.getInt("id"));

        // Only writes a debug log line; the result does not depend on it.
        if(typeJSONObj.getString("name").contentEquals("loyalty_program")) {
            Log.d("Test", "Loyalty Program Type");
        }
        tabType.setName(getTabTypeName(typeJSONObj.getString("name")));

        if (typeJSONObj.has("icon")) {
            // An icon object without img gives a null icon through parseImage.
            tabType.setIcon(parseImage(typeJSONObj.optJSONObject("icon").optJSONObject("img")));
        }
        return tabType;
    }

    /**
     * Builds an order item from its required id and name.
     */
    private Order.Item getOderItem(JSONObject itemJSONObject) throws JSONException {
        Order.Item item = new Order.Item();
        item.setId(itemJSONObject.getInt("id"));
        item.setName(itemJSONObject.getString("name"));
        return item;
    }

    /**
     * valueOf needs the exact constant name; a missing key arrives as an empty string and so also
     * maps to unknown.
     */
    private Order.Authorization getOrderAuthorization(String value) {
        Order.Authorization authorization;
        try {
            authorization = Order.Authorization.valueOf(value);
        } catch (IllegalArgumentException e) {
            AdamLog.w(TAG, "Order.Authorization " + value + " is unknown");
            authorization = Order.Authorization.unknown;
        }

        return authorization;
    }

    /**
     * Same fallback as the authorization: an empty or unrecognised value becomes unknown with a
     * warning.
     */
    private Order.ItemType getOrderItemType(String value) {
        Order.ItemType itemType;
        try {
            itemType = Order.ItemType.valueOf(value);
        } catch (IllegalArgumentException e) {
            AdamLog.w(TAG, "Order.ItemType " + value + " is unknown");
            itemType = Order.ItemType.unknown;
        }
        return itemType;
    }

    /**
     * An empty or unrecognised type string becomes Content.Type.unknown with a warning.
     */
    private Content.Type getContentType(String value) {
        Content.Type type;
        try {
            type = Content.Type.valueOf(value);
        } catch (IllegalArgumentException e) {
            AdamLog.w(TAG, "Content.Type " + value + " is unknown");
            type = Content.Type.unknown;
        }
        return type;
    }

    /**
     * Any name the enum lacks becomes unknown, which parseTabs handles by logging and keeping only
     * the common tab fields.
     */
    private Tab.Type.Name getTabTypeName(String value) {
        Tab.Type.Name name;
        try {
            name = Tab.Type.Name.valueOf(value);
        } catch (IllegalArgumentException e) {
            AdamLog.w(TAG, "Content.Type.Name " + value + " is unknown");
            name = Tab.Type.Name.unknown;
        }
        return name;
    }

}
