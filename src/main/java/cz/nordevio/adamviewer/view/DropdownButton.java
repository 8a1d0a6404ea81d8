/*
 * Holds a corner value for the button and nothing more. The two-argument constructor reads it from
 * AdamView attribute index 5, and setCorners can replace it. The three-argument constructor reads
 * no attributes, so corners stays -1 there.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.R;

/**
 * Button holding a corners setting read from AdamView attributes
 */
public class DropdownButton extends android.widget.Button {

    private int corners = -1;

    public DropdownButton(Context context) {
        super(context);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);
        // The string returned for attribute 1 is not kept.
        a.getString(1);
        // The field initializer runs before this body, so corners is -1 here and the condition
        // always holds.
        if (corners == -1)
            corners = a.getInt(5, -1);
        a.recycle();
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public int getCorners() {
        return corners;
    }

    public void setCorners(int corners) {
        this.corners = corners;
    }
}
