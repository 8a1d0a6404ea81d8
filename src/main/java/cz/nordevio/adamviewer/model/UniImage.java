/*
 * Describes an image by id, title, source path and pixel size, filled from JSON by parse, and
 * builds the URL used to load it. A relative source is resolved against AdamClient.URL, optionally
 * with a requested width and height; an absolute one is used as it stands.
 */
package cz.nordevio.adamviewer.model;

import cz.nordevio.adamviewer.network.AdamClient;

import java.io.Serializable;

import org.json.JSONObject;

public class UniImage implements Serializable {

    public static final String ID_KEY = "id";
    public static final String SRC_KEY = "src";
    public static final String TITLE_KEY = "title";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String TYPE = "image";
    private static final String HTTPS_KEY = "https://";
    private static final String HTTP_KEY = "http://";
    private int id;
    private String title;
    private String src;
    private int width;
    private int height;

    public UniImage() {
    }

    /**
     * Missing keys give 0 for the numbers and "" for the strings, so src is never null after
     * parse. An empty src makes getUrl return AdamClient.URL alone.
     */
    public static UniImage parse(JSONObject json) {
        UniImage uniImage = new UniImage();
        uniImage.setId(json.optInt("id"));
        uniImage.setWidth(json.optInt("width"));
        uniImage.setHeight(json.optInt("height"));
        uniImage.setSrc(json.optString("src"));
        uniImage.setTitle(json.optString("title"));
        return uniImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        boolean isAbsolutePath = src.startsWith(HTTP_KEY) || src.startsWith(HTTPS_KEY);
        return isAbsolutePath ? src : AdamClient.URL + src;
    }

    /**
     * Requests a square image, passing size as both width and height.
     */
    public String getUrl(int size) {
        return getUrl(size, size);
    }

    /**
     * Size parameters are added only to relative sources and are joined with "&". For example, src
     * "img?id=4" with getUrl(200, 100) gives AdamClient.URL + "img?id=4&width=200&height=100"; an
     * absolute src ignores both sizes.
     */
    public String getUrl(int width, int height) {
        boolean isAbsolutePath = src.startsWith(HTTP_KEY) || src.startsWith(HTTPS_KEY);
        return isAbsolutePath ? src : AdamClient.URL + src + "&width=" + width + "&height=" + height;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
