package cz.nordevio.adamviewer.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Základ adaptérů spinneru; subclasses build both the closed row (getView) and the drop-down rows (getDropDownView).
 */
public abstract class BaseSpinnerAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater mInflater;

    public BaseSpinnerAdapter(Context context, List<T> data) {
        super(context, 0, data);
        mInflater = LayoutInflater.from(context);
    }

    protected LayoutInflater getLayoutInflater() {
        return mInflater;
    }
}
