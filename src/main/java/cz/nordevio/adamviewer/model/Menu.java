/*
 * Parses a JSON menu description into a Menu holding display settings, Items and optional Banners.
 * Menu.parse reads an optional image and setting object. From the setting it derives display,
 * illustration, columns, shape, text and outline. It then builds each Item through Item.parse and
 * each banner through Banner.parse. The string overloads of setDisplay and setShape map raw
 * setting values onto the enums, with fallback defaults. Menu and Item implement Serializable, so
 * their field types must themselves be serializable for instances to be written out.
 */
package cz.nordevio.adamviewer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu implements Serializable {
    public static final String TYPE = "menu";

    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";
    public static final String SETTING_KEY = "setting";
    public static final String ICON_KEY = "icon";
    public static final String ITEM_KEY = "item";
    public static final String TAB_KEY = "tab";
    public static final String IMAGE_KEY = "image";
    public static final String BANNER_KEY = "banner";
    public static final String DISPLAY_KEY = "display";
    public static final String GRID_KEY = "grid";
    public static final String ARTICLE_KEY = "article";
    public static final String LIST_KEY = "list";
    public static final String COLUMNS_KEY = "columns";
    public static final String SHAPE_KEY = "shape";
    public static final String TEXT_KEY = "text";
    public static final String DESCRIPTION_KEY = "description";
    public static final String EVENT_DATE = "event_date";
    public static final String SERVICE_URL_KEY = "serviceUrl";
    public static final String OUTLINE_KEY = "outline";
    public static final String ACTION_KEY = "action";
    public static final String ILLUSTRATION_KEY = "illustration";
    public static final String MAIN_KEY = "main";
    public static final String SIDEMENU_KEY = "sidemenu";

    private Display display;
    private Illustration illustration;
    private Shape shape;
    private boolean text;
    private UniImage image;
    private Setting setting;
    private boolean outline;
    private int columns;

    /**
     * Starts as an empty list, but parse replaces it. banners, by contrast, stays null when the
     * source has no "banner" key, which hasBanners treats as having no banners.
     */
    private List<Item> items = new ArrayList<>();
    private List<Banner> banners;

    public static Menu parse(JSONObject source) {
        Menu menu = new Menu();
        JSONObject settingObject;

        // An absent image key leaves image null.
        if (source.has(IMAGE_KEY))
            menu.setImage(UniImage.parse(source.optJSONObject(IMAGE_KEY)));
        // The setting object is also read directly below for the display fields. Without it,
        // display, illustration and shape stay null, columns stays 0, and text and outline stay
        // false.
        if (source.has(SETTING_KEY))
            menu.setSetting((Setting.parse(source.optJSONObject(SETTING_KEY))));
        else
            menu.setSetting(null);

        settingObject = source.optJSONObject(SETTING_KEY);
        if (settingObject != null) {
            // Compares the setting's "illustration" value with the key names themselves. "image"
            // gives IMAGE, "icon" gives ICON, and anything else, or an absent key, gives
            // UNDEFINED.
            if (settingObject.has(ILLUSTRATION_KEY) && settingObject.optString(ILLUSTRATION_KEY).equals(IMAGE_KEY))
                menu.setIllustration(Menu.Illustration.IMAGE);
            else if (settingObject.has(ILLUSTRATION_KEY) && settingObject.optString(ILLUSTRATION_KEY).equals(ICON_KEY))
                menu.setIllustration(Menu.Illustration.ICON);
            else
                menu.setIllustration(Menu.Illustration.UNDEFINED);

            // Without a "columns" key, columns keeps its default of 0.
            if (settingObject.has(COLUMNS_KEY))
                menu.setColumns(settingObject.optInt(COLUMNS_KEY));
            // Called even when "display" is absent: optString then yields "", which the switch
            // maps to ARTICLE.
            menu.setDisplay(settingObject.optString(DISPLAY_KEY));
            if (settingObject.has(SHAPE_KEY))
                menu.setShape(settingObject.optString(SHAPE_KEY));
            // The value is compared as a string, so both "1" and the number 1 give true, while
            // "true" or 0 give false.
            if (settingObject.has(TEXT_KEY) && settingObject.optString(TEXT_KEY).equals("1"))
                menu.setText(true);
            else
                menu.setText(false);
            // Outline is only ever switched on here; without outline set to 1 it stays false.
            if (settingObject.has(OUTLINE_KEY) && settingObject.optInt(OUTLINE_KEY) == 1) {
                menu.setOutline(true);
            }
        }

        List<Item> tmpItemList = new ArrayList<>();
        // The source must carry an "item" array, because its length is read directly.
        JSONArray tmpItemArray = source.optJSONArray(ITEM_KEY);
        for (int i = 0; i < tmpItemArray.length(); i++) {
            tmpItemList.add(Item.parse(tmpItemArray.optJSONObject(i)));
        }
        menu.setItems(tmpItemList);

        // Banners are set only when the key exists. A present key holding a non-array value gives
        // an empty list, which hasBanners reports as false.
        if (source.has(BANNER_KEY)) {
            JSONArray tmpBannerArray = source.optJSONArray(BANNER_KEY);
            List<Banner> bannerList = new ArrayList<>();
            if (tmpBannerArray != null) {
                for (int i = 0; i < tmpBannerArray.length(); i++) {
                    bannerList.add(Banner.parse(tmpBannerArray.optJSONObject(i)));
                }
            }
            menu.setBanners(bannerList);
        }

        return menu;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public boolean hasBanners() {
        if (banners != null && banners.size() > 0) {
            return true;
        }

        return false;
    }

    public boolean isText() {
        return text;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public Setting getSetting() {
        return setting;
    }

    public Menu.Display getDisplay() {
        return display;
    }

    public Menu.Illustration getIllustration() {
        return illustration;
    }

    public Menu.Shape getShape() {
        return shape;
    }

    public UniImage getImage() {
        return image;
    }

    public int getColumns() {
        return columns;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    /**
     * Maps setting strings onto Display. For example, "grid" gives GRID and "sidemenu" gives
     * SIDEMENU, while "" or any unmatched value gives ARTICLE, the same result as "article".
     */
    public void setDisplay(String strDisplay) {
        switch (strDisplay) {
            case Menu.GRID_KEY:
                this.display = Display.GRID;
                break;
            case Menu.SIDEMENU_KEY:
                this.display = Display.SIDEMENU;
                break;
            case Menu.TAB_KEY:
                this.display = Display.TAB;
                break;
            case Menu.LIST_KEY:
                this.display = Display.LIST;
                break;
            case Menu.ARTICLE_KEY:
                this.display = Display.ARTICLE;
                break;
            default:
                this.display = Display.ARTICLE;
                break;
        }
    }

    public void setIllustration(Illustration illustration) {
        this.illustration = illustration;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * Both "square" and the spelling "squere" give SQUARE. Any other value, including "", falls
     * back to CIRCLE, the same as "circle".
     */
    public void setShape(String shape) {
        switch (shape) {
            case "auto":
                this.shape = Shape.AUTO;
                break;
            case "circle":
                this.shape = Shape.CIRCLE;
                break;
            case "square":
            case "squere":
                this.shape = Shape.SQUARE;
                break;
            default:
                this.shape = Shape.CIRCLE;
                break;
        }
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public void setImage(UniImage image) {
        this.image = image;
    }

    public boolean isOutline() {
        return outline;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public enum Display {
        GRID, SIDEMENU, TAB, LIST, ARTICLE
    }

    public enum Illustration {
        ICON, IMAGE, UNDEFINED
    }

    public enum Shape {
        SQUARE, CIRCLE, AUTO
    }

    public static class Item implements Serializable {
        private int icon;
        private int id;
        private String name;
        private int tab;
        private UniImage image;
        private String description;
        private String eventDate;
        private String serviceUrl;
        /**
         * parse never reads an action, so this stays null until setAction is called.
         */
        private UniItem.Action action;

        /**
         * Tab, id, icon, image and serviceUrl are set only when present, otherwise they keep 0 or
         * null. Name, description and event date are set to "" when absent or JSON null, so right
         * after parse those three getters return non-null strings.
         */
        public static Item parse(JSONObject source) {
            Item item = new Item();

            // Holds the id of a tab, which MobileApps.getTabList resolves through getTab.
            if (source.has(TAB_KEY))
                item.setTab(source.optInt(TAB_KEY));
            if (source.has(ID_KEY))
                item.setId(source.optInt(ID_KEY));
            if (source.has(ICON_KEY))
                item.setIcon(source.optInt(ICON_KEY));
            if (source.has(IMAGE_KEY))
                item.setImage(UniImage.parse(source.optJSONObject(IMAGE_KEY)));
            if (source.has(SERVICE_URL_KEY))
                item.setServiceUrl(source.optString(SERVICE_URL_KEY));

            if (source.has(NAME_KEY) && !source.isNull(NAME_KEY))
                item.setName(source.optString(NAME_KEY));
            else
                item.setName("");

            if (source.has(DESCRIPTION_KEY) && !source.isNull(DESCRIPTION_KEY))
                item.setDescription(source.optString(DESCRIPTION_KEY));
            else
                item.setDescription("");

            if (source.has(EVENT_DATE) && !source.isNull(EVENT_DATE))
                item.setEventDate(source.optString(EVENT_DATE));
            else
                item.setEventDate("");

            return item;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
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

        public int getTab() {
            return tab;
        }

        public void setTab(int tab) {
            this.tab = tab;
        }

        public UniImage getImage() {
            return image;
        }

        public void setImage(UniImage image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEventDate() {
            return eventDate;
        }

        public void setEventDate(String eventDate) {
            this.eventDate = eventDate;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public UniItem.Action getAction() {
            return action;
        }

        public void setAction(UniItem.Action action) {
            this.action = action;
        }
    }
}
