/*
 * When attached to a window, sets white text and a background selector built from the schema's
 * navigation font colour. If no App instance exists, the styling from the layout is left
 * untouched.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.application.App;

/**
 * Button background will change according to navigation color from config
 */
public class ButtonFontNavigationColor extends android.widget.Button {

    public ButtonFontNavigationColor(Context context) {
        super(context);
    }

    public ButtonFontNavigationColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonFontNavigationColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(App.getInstance() != null) {
            setTextColor(Color.WHITE);

            // Unlike Button, this overload gets only one colour, which is the navigation font
            // colour read from the current config.
            StateListDrawable drawable = App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonSelector(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt());
            // setBackground exists only from API 16, so the older setBackgroundDrawable covers
            // earlier versions.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(drawable);
            } else {
                setBackground(drawable);
            }
        }
    }
}
