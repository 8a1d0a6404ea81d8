/*
 * Linear layout used as a button, with a rounded, color-tinted background set through setCorners.
 * The attribute constructor reads color, corner radius and alpha by index from the AdamView
 * styleable; -1 in each field means the attribute was not given.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cz.nordevio.adamviewer.R;

public class AdamLinearLayoutButton extends LinearLayout {
    private int adamColor = -1;
    private int corners = -1;
    private int alpha = -1;

    public AdamLinearLayoutButton(Context context) {
        super(context);
    }

    public AdamLinearLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);
        CharSequence ac = styledAttrs.getString(1);
        if (ac != null) {
            adamColor = Integer.parseInt(ac.toString());
        }
        // The field still holds its initial -1 at this point, so the corner attribute is always
        // read here.
        if (corners == -1) {
            corners = styledAttrs.getInt(5, -1);
        }
        CharSequence alp = styledAttrs.getString(3);
        if (alp != null) {
            alpha = Integer.parseInt(alp.toString());
            // percent to 0-255
            alpha = (int) (alpha / 100f * 255f);
        }
        styledAttrs.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int getCorners() {
        return this.corners;
    }

    public void setCorners(int corners, int adamColor) {
        this.corners = corners;

        float radius = corners;
        // All eight radii are equal (x and y for each of the four corners), so every corner is
        // rounded the same.
        RoundRectShape rr = new RoundRectShape(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius}, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);
        // SRC_ATOP paints the given color over the shape's own pixels, so the rounded outline
        // keeps its form.
        sd.setColorFilter(adamColor, PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(sd);
        } else {
            setBackgroundDrawable(sd);
        }
    }
}
