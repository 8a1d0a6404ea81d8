/*
 * Checkbox whose box drawable and text both take the secondary font color from the app's color
 * schema once it is attached to a window; when App.getInstance() returns null, the default look
 * stays.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.Helper;

public class AdamCheckbox extends AppCompatCheckBox {

    public AdamCheckbox(Context context) {
        super(context);
    }

    public AdamCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdamCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (App.getInstance() != null) {
            setButtonDrawable(Helper.createCheckboxSelector(getContext(), App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt()));
            setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        }
    }
}
