package cz.nordevio.adamviewer.component;

import cz.nordevio.adamviewer.view.AdamCheckbox;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkboxes of one checkbox form item, in the order of its selections.
 */
public class CheckboxGroup {

    private List<AdamCheckbox> checkboxes = new ArrayList<>();

    public void addCheckbox(AdamCheckbox checkbox) {
        checkboxes.add(checkbox);
    }

    public AdamCheckbox getCheckbox(int position) {
        return checkboxes.get(position);
    }
}
