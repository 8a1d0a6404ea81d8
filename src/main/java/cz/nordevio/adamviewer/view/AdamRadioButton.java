/*
 * Radio button that, once attached to a window, draws its button and text in the color schema's
 * secondary font color, using one color value for both; without an App instance it keeps the
 * default look.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.Helper;

public class AdamRadioButton extends RadioButton {
    public AdamRadioButton(Context context) {
        super(context);
    }

    public AdamRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdamRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (App.getInstance() != null) {
            int color = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt();
            setButtonDrawable(Helper.createRadioButtonSelector(getContext(), color));
            setTextColor(color);
        }
    }
}
