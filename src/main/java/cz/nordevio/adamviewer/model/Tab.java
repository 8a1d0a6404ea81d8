/*
 * Models one app tab as a mutable holder for its kind (Type), its display Config and the content
 * that kind uses. That content is either a list (pages, contents, banners, contacts, articles and
 * more) or a single object such as a form, chat, radio, menu or Uni. Config.parse reads display
 * options from JSON and converts strings to enums by exact constant name, falling back to unknown.
 * setUni ties the tab to its Uni by writing the parent tab id into it. New tabs default to
 * appearing in the main menu and keeping history.
 */
package cz.nordevio.adamviewer.model;

import java.util.List;

import org.json.JSONObject;

public class Tab {

    public static String TYPE = "tab";
    public static final String UNIFIED_CONTENT_KEY = "unified_content";

    public static final String NAME_KEY = "name";
    public static final String TYPE_KEY = "type";
    public static final String ID_KEY = "id";
    public static final String REFRESH_KEY = "refresh";

    /**
     * Each list stays null until its setter is called. The getters hand back the stored list
     * itself, so callers share it and any change they make is seen by the tab.
     */
    private List<Page> pageList;
    private List<Content> contentList;
    private List<OpeningHours> openingHoursList;
    private List<Banner> bannerList;
    private List<Contact> contactList;
    private List<CategoryPage> categories;
    /**
     * Ids of other tabs, boxed as Integers; addTabToList appends to this list.
     */
    private List<Integer> tabList;
    private List<Article> articleList;

    private Reservation reservation;
    private Order order;
    private Config config;
    private Type type;
    /**
     * UniFormResponse gives tabs it creates locally an id of zero or below.
     */
    private int id;
    private int modernType;
    private String name;
    private Form form;
    private Chat chat;
    private String link;
    private String serviceUrl;
    private String html;
    private String loadLink;
    private Radio radio;
    private Menu loyaltyProgram;
    /**
     * Defaults to true, so a tab is listed in the main menu unless setInMainMenu(false) is called.
     */
    private boolean isInMainMenu = true;
    private boolean isPopup;
    private Uni uni;
    private boolean refresh;
    private Menu menu;
    private boolean skipHistory = false;//at default, history is in all tabs

    public Tab() {
    }

    public Menu getLoyaltyProgram() {
        return loyaltyProgram;
    }

    public void setLoyaltyProgram(Menu loyaltyProgram) {
        this.loyaltyProgram = loyaltyProgram;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Page> getPageList() {
        return pageList;
    }

    public void setPageList(List<Page> pageList) {
        this.pageList = pageList;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<Content> getContentList() {
        return contentList;
    }

    public void setContentList(List<Content> contentList) {
        this.contentList = contentList;
    }

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<OpeningHours> getOpeningHoursList() {
        return openingHoursList;
    }

    public void setOpeningHoursList(List<OpeningHours> openingHoursList) {
        this.openingHoursList = openingHoursList;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public int getModernType() {
        return modernType;
    }

    public void setModernType(int modernType) {
        this.modernType = modernType;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    public void setContactList(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getServiceUrl() { return serviceUrl; }

    public void setServiceUrl(String serviceUrl) { this.serviceUrl = serviceUrl; }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public List<CategoryPage> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryPage> categories) {
        this.categories = categories;
    }

    public boolean isInMainMenu() {
        return isInMainMenu;
    }

    public void setInMainMenu(boolean inMainMenu) {
        isInMainMenu = inMainMenu;
    }

    public List<Integer> getTabList() {
        return tabList;
    }

    public void setTabList(List<Integer> tabList) {
        this.tabList = tabList;
    }

    /**
     * setTabList must have been called with a mutable list first; while tabList is still null this
     * throws NullPointerException.
     */
    public void addTabToList(int tabId) {
        tabList.add(tabId);
    }

    public boolean isPopup() {
        return isPopup;
    }

    public void setPopup(boolean popup) {
        isPopup = popup;
    }

    public Uni getUni() {
        return uni;
    }

    /**
     * uni must not be null, since its parentTabId is written immediately. This sets only the Uni's
     * own field; the parent ids of its items are assigned by Uni.setUniItems during parsing.
     */
    public void setUni(Uni uni, int parentTabId) {
        this.uni = uni;
        this.uni.setParentTabId(parentTabId);
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public String getLoadLink() {
        return loadLink;
    }

    public void setLoadLink(String loadLink) {
        this.loadLink = loadLink;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public boolean isSkipHistory() {
        return skipHistory;
    }

    public void setSkipHistory(boolean skipHistory) {
        this.skipHistory = skipHistory;
    }

    public static class Config {

        public static String TYPE = "config";
        public static String DISPLAY_KEY = "display";
        public static String SHOW_TIME_KEY = "show_time";
        public static String CALENDAR_KEY = "calendar";
        Display display;
        ShowTime showTime;
        private boolean calendar;

        public Config() {
        }

        /**
         * Returns null for a null json. Each enum is looked up by exact, case-sensitive constant
         * name. A missing key gives "" from optString, which valueOf rejects, so the field becomes
         * unknown. For example, "blog" gives Display.blog, while "Blog" gives Display.unknown.
         */
        public static Config parse(JSONObject json) {
            if (json != null) {
                Config c = new Config();
                String displayName = json.optString(DISPLAY_KEY);

                try {
                    Display display = Enum.valueOf(Display.class, displayName);
                    c.setDisplay(display);
                } catch (IllegalArgumentException e) {
                    c.setDisplay(Display.unknown);
                }
                String time = json.optString(SHOW_TIME_KEY);
                try {
                    ShowTime showTime = Enum.valueOf(ShowTime.class, time);
                    c.setShowTime(showTime);
                } catch (IllegalArgumentException e) {
                    c.setShowTime(ShowTime.unknown);
                }
                // Any nonzero integer means true; a missing or non-numeric value gives 0 from
                // optInt and therefore false.
                c.setCalendar(json.optInt(CALENDAR_KEY) != 0);
                return c;
            }
            return null;
        }

        public boolean isCalendar() {
            return calendar;
        }

        public void setCalendar(boolean calendar) {
            this.calendar = calendar;
        }

        public Display getDisplay() {
            return display;
        }

        public void setDisplay(Display display) {
            this.display = display;
        }

        public ShowTime getShowTime() {
            return showTime;
        }

        public void setShowTime(ShowTime showTime) {
            this.showTime = showTime;
        }

        /**
         * Constant names must match the JSON strings exactly, so renaming one changes which input
         * values parse; unknown is the fallback for everything else.
         */
        public enum Display {
            image_list, modern_list, design2, design3, list, blog, viewpager, unknown
        }

        public enum ShowTime {
            no, date_time, date, time, unknown
        }
    }

    /**
     * The kind of a tab: a Name from the enum below, a numeric id and an optional icon.
     */
    public static class Type {
        public static final String ICON_KEY = "icon";
        public static final String IMG_KEY = "img";
        int id;
        Name name;
        private Image icon;

        public Type() {
        }

        public Image getIcon() {
            return icon;
        }

        public void setIcon(Image icon) {
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Name getName() {
            return name;
        }

        public void setName(Name name) {
            this.name = name;
        }

        private Name getTabTypeName(String typeName) {
            try {
                return Enum.valueOf(Name.class, typeName);
            } catch (IllegalArgumentException e) {
                return Name.unknown;
            }
        }

        /**
         * Constant names double as the expected type strings, and unknown is the fallback value.
         */
        public enum Name {
            content, page, webview, html, reservation, order, photo, sound, contact, navigation, form, chat, link, radio, tabList, menu, article, loyalty_program, cards, vouchers, load, scanner, unknown
        }
    }
}
