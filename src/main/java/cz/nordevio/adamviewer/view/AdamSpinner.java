/*
 * Spinner subclass with the three standard constructors; its onLayout only calls the superclass,
 * so it lays out exactly like a plain Spinner.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;

public class AdamSpinner extends android.widget.Spinner {
    public AdamSpinner(Context context) {
        super(context);
    }

    public AdamSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdamSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
