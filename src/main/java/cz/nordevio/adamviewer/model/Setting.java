/*
 * Holds a menu's display settings. parse builds them from a JSON object, and the String overloads
 * of setDisplay and setShape map raw strings onto the Menu enums. The image is not read from JSON
 * and must be attached separately through setImage.
 */
package cz.nordevio.adamviewer.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Setting implements Serializable {

    private Menu.Illustration illustration;
    private int columns;
    private boolean outline;
    private boolean text;
    private UniImage image;
    private Menu.Display display;
    private Menu.Shape shape;

    /**
     * A null json yields a Setting whose fields all keep Java defaults: null enums, 0 columns and
     * false flags. For a non-null json, illustration and display always receive a value, while
     * columns stays 0 and shape stays null when their keys are absent.
     */
    public static Setting parse(JSONObject json) {
        Setting setting = new Setting();
        if (json != null) {
            // Only the exact strings "image" and "icon" are recognised; any other value, or a
            // missing key, gives UNDEFINED.
            if (json.has("illustration") && json.optString("illustration").equals("image")) {
                setting.setIllustration(Menu.Illustration.IMAGE);
            } else if (json.has("illustration") && json.optString("illustration").equals("icon")) {
                setting.setIllustration(Menu.Illustration.ICON);
            } else {
                setting.setIllustration(Menu.Illustration.UNDEFINED);
            }
            if (json.has("columns")) setting.setColumns(json.optInt("columns"));
            // optString returns "" for a missing key, which setDisplay(String) then maps to
            // ARTICLE.
            setting.setDisplay(json.optString("display"));
            if (json.has("shape")) setting.setShape(json.optString("shape"));
            // text becomes true only when the value reads as "1"; anything else, including a
            // missing key, gives false.
            if (json.has("text") && json.optString("text").equals("1")) {
                setting.setText(true);
            } else {
                setting.setText(false);
            }
            // outline is only ever switched on here; a missing key or a value other than 1 leaves
            // its default false.
            if (json.has("outline") && json.optInt("outline") == 1) {
                setting.setOutline(true);
            }
        }
        return setting;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isOutline() {
        return outline;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    public boolean isText() {
        return text;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public UniImage getImage() {
        return image;
    }

    public void setImage(UniImage image) {
        this.image = image;
    }

    public void setDisplay(Menu.Display display) {
        this.display = display;
    }

    public Menu.Illustration getIllustration() {
        return illustration;
    }

    public void setIllustration(Menu.Illustration illustration) {
        this.illustration = illustration;
    }

    public void setShape(Menu.Shape shape) {
        this.shape = shape;
    }

    public Menu.Display getDisplay() {
        return display;
    }

    /**
     * Any unrecognised name, the empty string included, falls back to ARTICLE. display must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    public void setDisplay(String display) {
        switch (display) {
            case "tab":
                setDisplay(Menu.Display.TAB);
                break;
            case "grid":
                setDisplay(Menu.Display.GRID);
                break;
            case "sidemenu":
                setDisplay(Menu.Display.SIDEMENU);
                break;
            case "list":
                setDisplay(Menu.Display.LIST);
                break;
            case "article":
                setDisplay(Menu.Display.ARTICLE);
                break;
            default:
                setDisplay(Menu.Display.ARTICLE);
        }
    }

    public Menu.Shape getShape() {
        return shape;
    }

    /**
     * Both "square" and "squere" give SQUARE, and any other value falls back to CIRCLE. shape must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    public void setShape(String shape) {
        switch (shape) {
            case "circle":
                setShape(Menu.Shape.CIRCLE);
                break;
            case "square":
            case "squere":
                setShape(Menu.Shape.SQUARE);
                break;
            case "auto":
                setShape(Menu.Shape.AUTO);
                break;
            default:
                setShape(Menu.Shape.CIRCLE);
                break;
        }
    }
}
