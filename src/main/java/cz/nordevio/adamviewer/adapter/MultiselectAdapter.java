/*
 * Shows each selection of a form field as a checkbox row and keeps each selection object's
 * selected flag in step with its box. A change to any box writes the new state to its
 * UniItem.Form.Selection. It then passes the text that UniItem.Form.getSelectionText builds from
 * the whole list to the listener given at construction. Rows are inflated fresh on each getView
 * call, and only the last row hides its separator.
 */
package cz.nordevio.adamviewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.model.Vocabulary;
import cz.nordevio.adamviewer.view.AdamCheckbox;
import cz.nordevio.adamviewer.view.TextViewCustomColor;

import java.util.List;

public class MultiselectAdapter extends ArrayAdapter<UniItem.Form.Selection> {
    Vocabulary vocabulary;
    List<UniItem.Form.Selection> items;
    OnItemsSelectedListener mListener;

    public interface OnItemsSelectedListener {
        void onItemsSelected(String selection);
    }

    /**
     * The listener parameter is typed as TextViewCustomColor but is stored as an
     * OnItemsSelectedListener, so that view type must implement the interface for this assignment
     * to compile.
     */
    public MultiselectAdapter(TextViewCustomColor listener, Context context, int resource, List<UniItem.Form.Selection> items) {
        super(context, resource, items);
        if (vocabulary == null) {
            vocabulary = Vocabulary.getFromPreferences(context);
        }
        this.mListener = listener;
        this.items = items;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_multiselect, null, false);
        final AdamCheckbox chb = (AdamCheckbox) v.findViewById(R.id.chb1);

        final UniItem.Form.Selection selection = items.get(position);
        chb.setChecked(selection.isSelected());
        // The two leading spaces put a gap between the box and its label.
        chb.setText("  " + selection.getText());
        chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selection.setSelected(b);
                // The box already holds the value just stored, so this call causes no state change
                // and does not fire this listener again.
                chb.setChecked(selection.isSelected());
                // mListener must be non-null here. The whole list is passed, so the text reflects
                // every selected entry and not just this row.
                mListener.onItemsSelected(UniItem.Form.getSelectionText(items));
            }
        });

        // Tapping the whole row toggles the checkbox
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked fires the change listener above, so a tap on the row follows the same
                // update path as a tap on the box.
                chb.setChecked(!selection.isSelected());
            }
        });

        // Only the final position hides its separator. For example, with 3 items only position 2
        // loses it.
        if (position == items.size() - 1) {
            v.findViewById(R.id.separator).setVisibility(View.GONE);
        }

        return v;
    }
}
