/*
 * Row of page dots in which at most one dot is marked. The constructor reads the empty and current
 * dot drawables plus the size and margin dimensions. setTotal then rebuilds one child View per
 * page, and setProgress marks the one-based current page. Marking uses the enabled state: each
 * dot's StateListDrawable shows the current drawable when enabled and the empty one otherwise.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import eu.sollatix.sdk.R;

public class LimePageIndicator extends LinearLayout {
    private int mEmptyResId;
    private int mFullResId;

    private int mProgressSize;
    private float mItemMargins;

    private int mTotal;
    /**
     * One-based; 0 or any value above mTotal leaves every dot disabled.
     */
    private int mProgress;

    public LimePageIndicator(Context context) {
        super(context);

        /* Resolve resources */
        LimeStylesHelper style = new LimeStylesHelper(getContext(), R.styleable.LimeStyles,
                R.styleable.LimeStyles_limeStyles, R.style.LimeStyles);

        mEmptyResId = style.getResourceId(R.styleable.LimeStyles_pageIndicator, 0);
        mFullResId = style.getResourceId(R.styleable.LimeStyles_currentPageIndicator, 0);

        style.recycle();

        /* Resolve dimensions */
        mProgressSize = (int) getResources().getDimension(R.dimen.limePageIndicatorSize);
        mItemMargins = getResources().getDimension(R.dimen.limePageIndicatorMargin);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // mTotal is still 0 here, so no dots exist until setTotal is called.
        addChildren();
        updateUi();
    }

    private void addChildren() {
        removeAllViews();

        for (int i = 0; i < mTotal; i++) {
            View v = new View(getContext());

            LayoutParams params = new LayoutParams(mProgressSize, mProgressSize);
            // The cast applies before the division. Example: a 9.5 px margin casts to 9 and
            // divides to 4 px per side, so adjacent dots are 8 px apart.
            params.setMargins((int) mItemMargins / 2, 0, (int) mItemMargins / 2, 0);

            v.setBackground(generateBackground());

            addView(v, params);
        }
    }

    private Drawable generateBackground() {
        StateListDrawable drawable = new StateListDrawable();

        // State order matters: the enabled state is checked first, and the wildcard catches every
        // other case.
        drawable.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(mFullResId));
        drawable.addState(StateSet.WILD_CARD, getResources().getDrawable(mEmptyResId));
        // The 300 ms fades animate the swap between drawables whenever a dot's enabled state
        // changes.
        drawable.setEnterFadeDuration(300);
        drawable.setExitFadeDuration(300);

        return drawable;
    }

    public void setProgress(int progress) {
        mProgress = progress;

        updateUi();
    }

    public void setTotal(int total) {
        mTotal = total;

        addChildren();
        updateUi();
    }

    private void updateUi() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(i == mProgress - 1);
        }
    }
}
