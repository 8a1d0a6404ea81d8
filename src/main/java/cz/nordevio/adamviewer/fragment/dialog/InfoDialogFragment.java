/*
 * Builds an AlertDialog whose title comes from the stored vocabulary and whose message is the app
 * name and version. The single OK button has a null listener, so it only closes the dialog.
 */
package cz.nordevio.adamviewer.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import cz.nordevio.adamviewer.BuildConfig;
import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.base.BaseDialogFragment;
import cz.nordevio.adamviewer.model.Vocabulary;

/**
 * About dialog: the app name and version.
 */
public class InfoDialogFragment extends BaseDialogFragment {

    public static final String TAG = InfoDialogFragment.class.getSimpleName();

    public static InfoDialogFragment newInstance() {
        return new InfoDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The app name and BuildConfig.VERSION_NAME are joined by one space.
        return new AlertDialog.Builder(getActivity())
                .setTitle(Vocabulary.getFromPreferences(getActivity()).get("other_action_info"))
                .setMessage(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME)
                .setPositiveButton("OK", null)
                .create();
    }
}
