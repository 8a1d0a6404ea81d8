/*
 * Wraps a ProgressDialog in a dialog fragment, so the fragment manager shows it and closes it.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import cz.nordevio.adamviewer.base.BaseDialogFragment;

/**
 * Indeterminate progress shown while a request runs; the caller dismisses it.
 */
public class LoadingDialog extends BaseDialogFragment {

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate mode shows an endless spinner with no progress value.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
