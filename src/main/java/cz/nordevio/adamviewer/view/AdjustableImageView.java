/*
 * Image view that, with adjustViewBounds on, sizes itself to keep the drawable's aspect ratio when
 * exactly one dimension is fixed. setAdjustViewBounds records the flag so onMeasure can read it.
 * Inside a scrolling container the computed size is used as is; elsewhere the free dimension is
 * capped by the size the parent offered. Every other case falls back to ImageView's own measuring.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView {

    /**
     * Copy of the adjustViewBounds flag, kept in step by the override below and read only by
     * onMeasure.
     */
    boolean mAdjustViewBounds;

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        mAdjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mAdjustViewBounds) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int hmod = MeasureSpec.getMode(heightMeasureSpec);
            int wmod = MeasureSpec.getMode(widthMeasureSpec);

            // Example: a 200x100 drawable with an exact height of 300 gives w = 200 * 300 / 100 =
            // 600; outside a scroller that is capped to the offered width.
            if (hmod == MeasureSpec.EXACTLY && wmod != MeasureSpec.EXACTLY) {
                // Height is fixed: scale the width to keep the drawable's aspect ratio.
                int w = dw * heightSize / dh;

                if (isInScrollingContainer_2()) {
                    setMeasuredDimension(w, heightSize);
                } else {
                    setMeasuredDimension(
                            Math.min(w, widthSize),
                            Math.min(heightSize, heightSize));
                }

            } else if (wmod == MeasureSpec.EXACTLY && hmod != MeasureSpec.EXACTLY) {
                // Vice versa
                int h = dh * widthSize / dw;
                if (isInScrollingContainer_2()) {
                    setMeasuredDimension(widthSize, h);
                } else {
                    setMeasuredDimension(
                            Math.min(widthSize, widthSize),
                            Math.min(h, heightSize));
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Walks up the ViewGroup ancestors and returns true at the first one whose
     * shouldDelayChildPressedState() is true, which scrolling containers report; if none does, it
     * returns false.
     */
    private boolean isInScrollingContainer_2() {
        for (ViewParent p = getParent(); p != null && p instanceof ViewGroup; p = p.getParent()) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
        }
        return false;
    }
}
