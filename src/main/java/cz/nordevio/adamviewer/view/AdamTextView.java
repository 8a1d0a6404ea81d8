/*
 * Text view that resets its text color to the color schema's secondary font color on every layout
 * pass. This overrides any color set earlier, and nothing changes when App.getInstance() returns
 * null.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.application.App;

public class AdamTextView extends AppCompatTextView {
    public AdamTextView(Context context) {
        super(context);
    }

    public AdamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdamTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (App.getInstance() != null) {
            setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt());
        }
    }
}
