/*
 * Sets the text color to the schema's primary font color each time the view is attached to a
 * window; despite the class name, it does not use the navigation font color.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cz.nordevio.adamviewer.application.App;

/**
 * Main TextView view
 */

public class TextViewFontNavigation2 extends TextView {


    public TextViewFontNavigation2(Context context) {
        super(context);
    }

    public TextViewFontNavigation2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFontNavigation2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only the App instance is checked here before the schema chain is read.
        if (App.getInstance()!=null) {
            // coloring main text views
            setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt());
        }

    }

}
