/*
 * Sets the text color to the schema's primary font color each time the view is attached to a
 * window.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cz.nordevio.adamviewer.application.App;

/**
 * Main TextView view
 */

public class TextViewPrimary extends TextView {


    public TextViewPrimary(Context context) {
        super(context);
    }

    public TextViewPrimary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPrimary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // If the app data is not loaded, the color from XML or the theme stays.
        if (App.getInstance()!=null && App.getInstance().getMobileApps()!=null) {
            // coloring main text views
            setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
        }

    }

}
