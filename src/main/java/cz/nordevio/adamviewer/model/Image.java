/*
 * Models an image as three size records, built either from one url or from parsed JSON. The url
 * constructor and parse both go through Size.parse, which fills one Small, Medium or Full
 * instance. iconId is set separately, and neither path touches it.
 */
package cz.nordevio.adamviewer.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Image in three sizes: {small:{height,width,url}, medium:{..}, full:{..}}.
 */
public class Image implements Serializable {

    /**
     * Key of an image object inside its parent object.
     */
    public static final String TYPE = "img";

    private Small small;
    private Medium medium;
    private Full full;
    private String iconId;

    public Image() {
    }

    /**
     * Every size gets the same url.
     */
    public Image(String url) {
        // Height and width stay 0 here, because no json is passed to Size.parse.
        small = Size.parse(new Small(), url, null);
        medium = Size.parse(new Medium(), url, null);
        full = Size.parse(new Full(), url, null);
    }

    /**
     * Returns null for null input.
     */
    public static Image parse(JSONObject json) {
        if (json == null) return null;
        Image image = new Image();
        // A missing size object makes optJSONObject return null, so that size falls back to a null
        // url. The Small instance still exists, at 0 by 0 with a null url, and is never null
        // itself.
        image.small = Size.parse(new Small(), null, json.optJSONObject("small"));
        image.medium = Size.parse(new Medium(), null, json.optJSONObject("medium"));
        image.full = Size.parse(new Full(), null, json.optJSONObject("full"));
        return image;
    }

    public Small getSmall() {
        return small;
    }

    public void setSmall(Small small) {
        this.small = small;
    }

    public Medium getMedium() {
        return medium;
    }

    public void setMedium(Medium medium) {
        this.medium = medium;
    }

    public Full getFull() {
        return full;
    }

    public void setFull(Full full) {
        this.full = full;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    /**
     * Small, Medium and Full add no members, so the three sizes differ only by type.
     */
    public static class Size implements Serializable {

        private int height;
        private int width;
        private String url;

        /**
         * Fills the size from json when given, else from url alone.
         */
        static <T extends Size> T parse(T size, String url, JSONObject json) {
            // json wins over the url argument. When json is given, url is replaced by json's "url"
            // value, which optString turns into "" if the key is missing. parse returns the
            // instance it was given, typed as T, so callers keep the subclass.
            if (json != null) {
                size.setHeight(json.optInt("height"));
                size.setWidth(json.optInt("width"));
                url = json.optString("url");
            }
            size.setUrl(url);
            return size;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Small extends Size {
    }

    public static class Medium extends Size {
    }

    public static class Full extends Size {
    }
}
