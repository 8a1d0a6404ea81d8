/*
 * Linear layout that swaps its background for the color schema's invert-button selector on every
 * layout pass. It uses setBackgroundDrawable below API 16 and setBackground from then on, and
 * skips the swap when App.getInstance() returns null.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cz.nordevio.adamviewer.application.App;

public class AdamLinearLayoutInvertButton extends LinearLayout {
    public AdamLinearLayoutInvertButton(Context context) {
        super(context);
    }

    public AdamLinearLayoutInvertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (App.getInstance() != null) {
            StateListDrawable d = App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonInvertSelector();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(d);
            } else {
                setBackground(d);
            }
        }
    }
}
