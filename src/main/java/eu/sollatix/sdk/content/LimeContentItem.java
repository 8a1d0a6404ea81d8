package eu.sollatix.sdk.content;

/**
 * One widget of an "application/vnd.lime-json" payload, read by Gson from a JSON array such as
 * [{"type": "lime-widget-button", "text": "...", "url": "..."}]. Each widget type reads only the
 * fields it shows.
 */
public class LimeContentItem {

    private String type;

    private String text;

    private String url;

    private String image_url;

    private String title;

    private String description;

    private String[] images;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String[] getImages() {
        return images;
    }
}
