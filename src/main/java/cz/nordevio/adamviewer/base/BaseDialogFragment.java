package cz.nordevio.adamviewer.base;

import android.support.v4.app.DialogFragment;
import android.view.View;

import cz.nordevio.adamviewer.application.App;

/**
 * Základ dialogových fragmentů aplikace (support DialogFragment).
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Obarví horní lištu dialogu (the dialog's root view) sekundární barvou pozadí aplikace
     * @param view view dialogu
     */
    public void setTitleBar(View view) {
        view.setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt());
    }
}
