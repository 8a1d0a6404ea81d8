package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Spinner that keeps a value for each adapter position, e.g. the category id of each entry.
 */
public class Spinner extends AdamSpinner {

    private List<Integer> values;
    private int selected;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Integer> getValues() {
        return values;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
    }

    /**
     * Position of the selected entry, as stored by setSelected.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int position) {
        selected = position;
    }
}
