package cz.nordevio.adamviewer.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.MultiselectAdapter;
import cz.nordevio.adamviewer.base.BaseDialogFragment;
import cz.nordevio.adamviewer.model.UniItem;
import cz.nordevio.adamviewer.view.TextViewCustomColor;

import java.util.List;

/**
 * Multi-select list of a Uni form's selections. Each check is written into its selection and the
 * joined text goes to the given text view. Both are kept in fields only, so a dialog that the system
 * recreates closes and the form's button opens it again.
 */
public class SelectDialogFragment extends BaseDialogFragment {

    TextViewCustomColor textView;
    List<UniItem.Form.Selection> selections;

    public static SelectDialogFragment newInstance(TextViewCustomColor textView, List<UniItem.Form.Selection> selections) {
        SelectDialogFragment f = new SelectDialogFragment();
        f.textView = textView;
        f.selections = selections;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (selections == null) {
            // recreated by the system: the form that opened it has new views and selections, so it closes
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.dialog_select, container, false);
        ((ListView) v.findViewById(R.id.list)).setAdapter(
                new MultiselectAdapter(textView, getActivity(), R.layout.item_multiselect, selections));
        return v;
    }
}
