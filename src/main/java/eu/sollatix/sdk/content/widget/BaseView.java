/*
 * Base for content widgets: a RelativeLayout that keeps its LimeContentItem and builds a
 * LimeStylesHelper during construction. It passes both to the subclass onCreate and recycles the
 * styles afterwards.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public abstract class BaseView extends RelativeLayout {

    protected int getPaddingHorizontal() { return getResources().getDimensionPixelSize(R.dimen.limePaddingHorizontal); }

    protected int getPaddingVertical() { return getResources().getDimensionPixelSize(R.dimen.limePaddingVertical); }

    private LimeContentItem mData;
    protected LimeContentItem getData() { return mData; }

    public BaseView(LimeContentItem data, Context context) {
        super(context);
        mData = data;

            /* Get style */
        LimeStylesHelper style = new LimeStylesHelper(context, R.styleable.LimeStyles, R.styleable.LimeStyles_limeStyles,
                R.style.LimeStyles);
        // onCreate runs inside this super constructor, before the subclass constructor body and
        // field initializers run, so subclasses must not rely on their own initialized fields in
        // onCreate.
        onCreate(data, style);
        style.recycle();
    }

    protected abstract void onCreate(LimeContentItem data, LimeStylesHelper style);

    protected void setContentView(View view) {
        addView(view);
    }

    protected void setContentView(int layout) {
        // Inflates the layout with this view as root, so the layout's children attach directly to
        // this widget.
        inflate(getContext(), layout, this);
    }
}
