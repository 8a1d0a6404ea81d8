/*
 * Holds a list of UniItems parsed from JSON together with the id of the tab that owns it. parse
 * writes the parent tab id into each item, but the Uni's own parentTabId is set separately,
 * through Tab.setUni.
 */
package cz.nordevio.adamviewer.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Uni {

    public static final String ITEM_KEY = "item";
    public static final String TYPE_KEY = "type";
    private List<UniItem> uniItems;
    private int parentTabId;

    /**
     * json must contain an "item" array, because optJSONArray returns null otherwise, and each
     * element must be a JSONObject for the cast to succeed. An empty array gives an empty item
     * list. The returned Uni keeps parentTabId 0 until Tab.setUni sets it.
     */
    public static Uni parse(JSONObject json, int parentTabId) {
        Uni uni = new Uni();
        List<UniItem> uniItemList = new ArrayList<>();
        JSONArray itemArray = json.optJSONArray(ITEM_KEY);
        for (int i = 0; i < itemArray.length(); i++) {
            UniItem uniItem = UniItem.parse((JSONObject) itemArray.opt(i));
            uniItemList.add(uniItem);
        }
        uni.setUniItems(uniItemList, parentTabId);
        return uni;
    }

    public List<UniItem> getUniItems() {
        return uniItems;
    }

    /**
     * Every item gets parentTabId, but this Uni's own parentTabId field is left untouched.
     */
    public void setUniItems(List<UniItem> uniItems, int parentTabId) {
        this.uniItems = uniItems;
        for (UniItem ui : uniItems) {
            ui.setParentTabId(parentTabId);
        }
    }

    public int getParentTabId() {
        return parentTabId;
    }

    public void setParentTabId(int parentTabId) {
        this.parentTabId = parentTabId;
    }
}
