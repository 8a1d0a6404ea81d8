package cz.nordevio.adamviewer.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Banner image with the link it opens. Width and height give its aspect ratio.
 */
public class Banner implements Serializable {

    public static final String URL_KEY = "url";
    public static final String LINK_KEY = "link";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";

    private String url;
    private String link;
    private int width;
    private int height;

    /**
     * Missing keys give "" and 0, so an empty link means the banner opens nothing.
     */
    public static Banner parse(JSONObject json) {
        Banner banner = new Banner();
        banner.url = json.optString(URL_KEY);
        banner.link = json.optString(LINK_KEY);
        banner.width = json.optInt(WIDTH_KEY);
        banner.height = json.optInt(HEIGHT_KEY);
        return banner;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
