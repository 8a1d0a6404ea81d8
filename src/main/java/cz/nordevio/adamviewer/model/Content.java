package cz.nordevio.adamviewer.model;

import java.io.Serializable;
import java.util.List;

/**
 * One content block of a page, contact or photo tab, or of a service reply. Contact tabs use it
 * as a name/value pair.
 */
public class Content implements Serializable {

    private int id;
    private String html;
    private String name;
    private String value;
    private Type type;
    private Image image;
    private List<UniItem> item;
    private boolean skipHistory;

    public void setId(int id) {
        this.id = id;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public List<UniItem> getItem() {
        return item;
    }

    public void setItem(List<UniItem> item) {
        this.item = item;
    }

    public void setSkipHistory(boolean skipHistory) {
        this.skipHistory = skipHistory;
    }

    /**
     * Constant names are the server's type strings.
     */
    public enum Type {
        text, html, image, gallery, html_with_picture, unknown
    }
}
