/*
 * When attached to a window, and only if an App instance exists, passes the button's current
 * padding back through setPadding. The constructors only delegate to the platform button.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.application.App;

/**
 * Button that re-applies its own padding when attached to a window
 */
public class ButtonPaddingFix extends android.widget.Button {

    public ButtonPaddingFix(Context context) {
        super(context);
    }

    public ButtonPaddingFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonPaddingFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(App.getInstance() != null) {
            // Each value is read from the view itself, so the padding held at attach time goes
            // through setPadding again without being changed.
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }
}
