/*
 * Shows a grid of icons, each a String[] holding an id at index 0 and a URL at index 1. The list
 * travels in the arguments, so a recreated dialog still has it. The listener lives only in a
 * field; after recreation it is null, and the target fragment stands in for it, which then must
 * implement IconPickerDialogListener.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.adapter.IconPickerAdapter;
import cz.nordevio.adamviewer.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of icons ({id, url} pairs). The tapped icon goes to the listener and the dialog closes.
 */
public class IconPickerDialogFragment extends BaseDialogFragment {

    public static final String TAG = IconPickerDialogFragment.class.getSimpleName();

    /**
     * Receives the picked icon's id and URL.
     */
    public interface IconPickerDialogListener {
        void onFinishPickerDialog(String iconId, String iconUrl);
    }

    /**
     * The icons come from the arguments; a recreated dialog's listener is the target fragment.
     */
    List<String[]> icons;
    /**
     * Not kept in the arguments, so it survives only as long as this instance does.
     */
    IconPickerDialogListener listener;

    public static IconPickerDialogFragment newInstance(List<String[]> icons, IconPickerDialogListener listener) {
        IconPickerDialogFragment f = new IconPickerDialogFragment();
        f.listener = listener;
        Bundle args = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable object.
        args.putSerializable("icons", new ArrayList<>(icons));
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_icon_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        icons = (List<String[]>) getArguments().getSerializable("icons");
        if (listener == null) {
            // Gives null when no target fragment was set, and throws ClassCastException when the
            // target does not implement the interface.
            listener = (IconPickerDialogListener) getTargetFragment();
        }
        IconPickerAdapter adapter = new IconPickerAdapter(getActivity(), 0, icons);
        adapter.setIconData(icons);
        GridView grid = (GridView) view.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                // For example, a tapped entry {"7", "star.png"} produces onFinishPickerDialog("7",
                // "star.png"). The dialog then closes.
                listener.onFinishPickerDialog(icons.get(i)[0], icons.get(i)[1]);
                dismiss();
            }
        });
    }
}
