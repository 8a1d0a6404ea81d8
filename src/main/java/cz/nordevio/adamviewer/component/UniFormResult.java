package cz.nordevio.adamviewer.component;

import cz.nordevio.adamviewer.model.UniItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The form items of one uni content tab, whose forms hold the values entered.
 */
public class UniFormResult {

    private int id;
    private List<UniItem> uniItems = new ArrayList<>();

    public UniFormResult(int tabId) {
        this.id = tabId;
    }

    public int getID() {
        return id;
    }

    public void add(UniItem uniItem) {
        uniItems.add(uniItem);
    }

    /**
     * Returns null when no item has this id.
     */
    public UniItem getUniItemById(int id) {
        for (UniItem uniItem : uniItems) {
            if (uniItem.getId() == id) {
                return uniItem;
            }
        }
        return null;
    }

    public List<UniItem> getUniItems() {
        return uniItems;
    }
}
