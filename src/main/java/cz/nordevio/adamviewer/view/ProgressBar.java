package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.MobileApps;

/**
 * ProgressBar tinted with the primary background color of the color schema
 */
public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context) {
        super(context);
        setupColor();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupColor();
    }

    private void setupColor() {
        // Without loaded app data the default color is kept.
        MobileApps mobileApps = App.getInstance().getMobileApps();
        if (mobileApps != null) {
            getIndeterminateDrawable().setColorFilter(mobileApps.getConfig().getColorSchema().getBgPrimaryInt(), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
