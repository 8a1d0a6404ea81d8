package cz.nordevio.adamviewer.model;

/**
 * One article of an article tab. Its content is the uni content of the tab with id tabId.
 */
public class Article {

    private UniImage image;
    private String text;
    private String title;
    private int tabId;

    public UniImage getImage() {
        return image;
    }

    public void setImage(UniImage image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
}
