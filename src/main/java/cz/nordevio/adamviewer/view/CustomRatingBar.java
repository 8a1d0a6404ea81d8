/*
 * Shows a row of ImageView stars that share the width through layout weight. The score lives in
 * mCurrentScore and is drawn by refreshStars, which tints the stars from the app's colour schema.
 * Attributes are read before init, because init sizes the star array from mMaxStars. Touches are
 * intercepted from the child stars, turned into a score by getScoreForPosition, animated on the
 * matching star, and reported through IRatingBarCallbacks.
 */
package cz.nordevio.adamviewer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.model.ColorSchema;
import cz.nordevio.adamviewer.util.Helper;

/**
 * Rating bar with custom stars
 */
@SuppressWarnings("unused")
public class CustomRatingBar extends LinearLayout {

    public IRatingBarCallbacks getOnScoreChanged() {
        return onScoreChanged;
    }

    public void setOnScoreChanged(IRatingBarCallbacks onScoreChanged) {
        this.onScoreChanged = onScoreChanged;
    }

    /**
     * Called from onTouchEvent only when a touch changes the score; setScore does not call it.
     */
    public interface IRatingBarCallbacks {
        void scoreChanged(float score);
    }

    private IRatingBarCallbacks onScoreChanged;

    /**
     * X position of the last ACTION_DOWN, used in ACTION_MOVE to detect a drag wider than 50 px.
     */
    private double mLastX;
    private float mStarPadding;
    /**
     * These defaults hold until attributes override them. Changing mMaxStars after init does not
     * resize mStarsViews.
     */
    private int mMaxStars = 5;
    private float mCurrentScore = 3;
    private int mStarOnResource = R.drawable.star;
    private int mStarOffResource = R.drawable.star;
    private int mStarHalfResource = R.drawable.star_half;
    /**
     * When true, onTouchEvent consumes touches without changing the score; setScrollToSelect
     * stores the inverse of its argument here.
     */
    private boolean mOnlyForDisplay;
    /**
     * Index of the star currently scaled up, or -1 after release; getImageView turns -1 into null.
     */
    private int mLastStarId;
    private boolean mHalfStars = false;

    private ImageView[] mStarsViews;

    /**
     * This constructor skips attribute parsing, so every default applies, including mHalfStars
     * false.
     */
    public CustomRatingBar(Context context) {
        super(context);
        init();
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttributes(attrs, context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeAttributes(attrs, context);
        init();
    }

    public float getScore() {
        return mCurrentScore;
    }

    public void setScore(float mCurrentScore) {

        // Rounds to the nearest half, then to a whole number when half stars are off. For example,
        // 3.3 gives round(6.6) = 7, then 3.5, then 4 without half stars.
        mCurrentScore = (float) (Math.round(mCurrentScore * 2) / 2.0f);

        if (!mHalfStars) {
            mCurrentScore = (float) Math.round(mCurrentScore);
        }

        this.mCurrentScore = mCurrentScore;
        // Redraws immediately but does not notify onScoreChanged.
        refreshStars();
    }

    /**
     * Inverted flag: passing true makes the bar react to touch.
     */
    public void setScrollToSelect(boolean mOnlyForDisplay) {
        this.mOnlyForDisplay = !mOnlyForDisplay;
    }

    private void initializeAttributes(AttributeSet attrs, Context context) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);
        // Only the attributes actually set in XML are visited, and the numbers compared below are
        // positions in R.styleable.CustomRatingBar. Unset attributes keep the field defaults, not
        // the fallbacks given to the getters.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);

            if (attr == 1) {
                mMaxStars = a.getInt(attr, 5);
            } else if (attr == 7) {
                mCurrentScore = a.getFloat(attr, 2.5f);
            } else if (attr == 3) {
                mStarHalfResource = a.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == 5) {
                mStarOnResource = a.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == 4) {
                mStarOffResource = a.getResourceId(attr, android.R.drawable.star_off);
            } else if (attr == 6) {
                mStarPadding = a.getDimension(attr, 0f);
            } else if (attr == 2) {
                mOnlyForDisplay = a.getBoolean(attr, false);
            } else if (attr == 0) {
                mHalfStars = a.getBoolean(attr, true);
            }
        }
        a.recycle();
    }

    void init() {
        // The array length is fixed here, and refreshStars indexes it from 0 to mMaxStars - 1.
        mStarsViews = new ImageView[mMaxStars];
        ImageView star;
        for (int i = 0; i < mMaxStars; i++) {
            star = createStar();
            addView(star);
            mStarsViews[i] = star;
        }
        refreshStars();
    }

    private float getScoreForPosition(float x) {
        float ret;

        if (mHalfStars) {
            // Each star's width is split into three parts, and x is converted to a half-star step.
            // For example, width 300 with 5 stars gives onePart = 20; x = 150 gives 7.5 parts, 2.5
            // stars, round(5) = 5, so the score is 2.5.
            float onePart = this.getWidth() / (mMaxStars * 3f);
            ret = (float) (Math.round((float) (x / onePart) / 3f * 2f) / 2.0f);
        } else {
            // Example: width 300 with 5 stars gives fullStar = 60; x = 100 gives 1.67, which
            // rounds to 2, while x = 20 rounds to 0. Only a negative rounded value is raised to 1
            // here.
            float fullStar = (float) this.getWidth() / (float) mMaxStars;
            float coveredStars = (float) x / fullStar;
            ret = (float) Math.round(coveredStars);

            if (ret < 0)
                ret = 1;
        }

        // Clamps the score to the range 0 to mMaxStars, so touches past the right edge give the
        // maximum.
        ret = Math.min(Math.max(ret, 0f), (float) mMaxStars);

        return ret;
    }

    private int getImageForScore(float score) {
        // Maps a score to a star index as round(score) - 1, so 2.5 gives index 2. Scores of 0 or
        // below give -1, which getImageView returns as null.
        if (score > 0) {
            return Math.round(score) - 1;

        }
        return -1;
    }

    public void refreshStars() {
        float i;
        int drawable;
        ColorSchema colorSchema;

        int filledColor;
        int emptyColor;
        int halfStars = 0;

        // score % 0.5 == 0 holds for every multiple of 0.5, including whole numbers. For example,
        // 3.5 with half stars on gives stars 1 to 3 full, star 4 half (3.5 <= 3.5) and star 5
        // empty.
        if (mCurrentScore != 0 && mCurrentScore % 0.5 == 0 && mHalfStars) {
            halfStars = 1;
        }

        for (i = 1; i <= mMaxStars; i++) {
            // There is no null check, so refreshing without an App instance throws.
            colorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();

            filledColor = colorSchema.getFontSecondaryInt();

            if (i <= mCurrentScore) {
                drawable = mStarOnResource;
                mStarsViews[(int) i - 1].setImageResource(drawable);
                // mutate() keeps the colour filter from spreading to other drawables loaded from
                // the same resource.
                mStarsViews[(int) i - 1].getDrawable().mutate().setColorFilter(filledColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                if (halfStars == 1 && i - 0.5 <= mCurrentScore) {
                    drawable = mStarHalfResource;
                    // No colour filter is set on the half star here.
                    mStarsViews[(int) i - 1].setImageResource(drawable);
                } else {
                    drawable = mStarOffResource;
                    mStarsViews[(int) i - 1].setImageResource(drawable);

                    emptyColor = colorSchema.getFontSecondaryInt();
                    int bgSecondaryColor = colorSchema.getBgSecondaryInt();
                    float amount = 0.75f;
                    // Empty stars get the secondary font colour mixed with the secondary
                    // background colour at amount 0.75.
                    int colorSecondary = Helper.interpolateColors(emptyColor, bgSecondaryColor,amount);

                    mStarsViews[(int) i - 1].getDrawable().mutate().setColorFilter(colorSecondary, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Chooses full, half and empty stars exactly as refreshStars does; only the colours differ.
     * Full stars are mixed with the background at 0.75, and empty stars at 0.90.
     */
    public void refreshStarsAlpha() {
        float i;
        int drawable;
        ColorSchema colorSchema;

        int filledColor;
        int emptyColor;
        int halfStars = 0;

        if (mCurrentScore != 0 && mCurrentScore % 0.5 == 0 && mHalfStars) {
            halfStars = 1;
        }

        for (i = 1; i <= mMaxStars; i++) {
            colorSchema = App.getInstance().getMobileApps().getConfig().getColorSchema();

            filledColor = colorSchema.getFontSecondaryInt();

            if (i <= mCurrentScore) {
                drawable = mStarOnResource;
                mStarsViews[(int) i - 1].setImageResource(drawable);
                int bgSecondaryColor = colorSchema.getBgSecondaryInt();
                float amount = 0.75f;
                int colorPrimary = Helper.interpolateColors(filledColor, bgSecondaryColor, amount);
                mStarsViews[(int) i - 1].getDrawable().mutate().setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
            } else {
                if (halfStars == 1 && i - 0.5 <= mCurrentScore) {
                    drawable = mStarHalfResource;
                    mStarsViews[(int) i - 1].setImageResource(drawable);
                } else {
                    drawable = mStarOffResource;
                    mStarsViews[(int) i - 1].setImageResource(drawable);

                    emptyColor = colorSchema.getFontSecondaryInt();
                    int bgSecondaryColor = colorSchema.getBgSecondaryInt();
                    float amount = 0.90f;
                    int colorSeconday = Helper.interpolateColors(emptyColor, bgSecondaryColor, amount);
                    mStarsViews[(int) i - 1].getDrawable().mutate().setColorFilter(colorSeconday, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * With weight 1 and MATCH_PARENT, each star takes an equal share of the row. mStarPadding is
     * truncated to whole pixels and applied only left and right.
     */
    private ImageView createStar() {
        ImageView imageView;

        imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        params.weight = 1f;
        imageView.setPadding((int) mStarPadding, 0, (int) mStarPadding, 0);

        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);

        imageView.setImageResource(mStarOffResource);

        return imageView;
    }

    /**
     * Returns null for -1 or any index past the array, and the animate helpers skip null.
     */
    private ImageView getImageView(int i) {
        try {
            return mStarsViews[i];
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Returning true for every event sends all touches to onTouchEvent, so the child ImageViews
     * never receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // A display-only bar still consumes the event, so touches do not pass through to views
        // behind it.
        if (mOnlyForDisplay)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = event.getX();
                final float mPrevious = mCurrentScore;
                mCurrentScore = getScoreForPosition(event.getX());
                // The cast truncates, so any score below 1, such as 0.5 with half stars, becomes
                // 1; touch can never select zero.
                if ((int) mCurrentScore == 0)
                    mCurrentScore = 1;

                // The pressed animation runs even when the score is unchanged; refreshStars swaps
                // images but leaves the scale alone.
                animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
                mLastStarId = getImageForScore(mCurrentScore);

                if (mPrevious != mCurrentScore) {
                    refreshStars();
                    if (onScoreChanged != null)
                        onScoreChanged.scoreChanged(mCurrentScore);
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Shrinks the star that was scaled up on down or move, then clears the stored
                // index.
                animateStarRelease(getImageView(mLastStarId));
                mLastStarId = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than 50 px from the down point, parents are asked
                // not to intercept, so a scrolling container does not take over the gesture.
                if (Math.abs(event.getX() - mLastX) > 50) {
                    requestDisallowInterceptTouchEvent(true);
                }

                final float mPrevious = mCurrentScore;

                mCurrentScore = getScoreForPosition(event.getX());
                if ((int) mCurrentScore == 0)
                    mCurrentScore = 1;

                if (mPrevious != mCurrentScore) {
                    // When the score changes, the old star shrinks and the new one grows.
                    animateStarRelease(getImageView(mLastStarId));
                    animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
                    mLastStarId = getImageForScore(mCurrentScore);
                    refreshStars();
                    if (onScoreChanged != null)
                        onScoreChanged.scoreChanged(mCurrentScore);
                }
                break;
        }
        return true;
    }

    private void animateStarPressed(ImageView imageView) {
        if (imageView != null)
            ViewCompat.animate(imageView).scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
    }

    private void animateStarRelease(ImageView imageView) {
        if (imageView != null)
            ViewCompat.animate(imageView).scaleX(1f).scaleY(1f).setDuration(100).start();
    }

    public boolean isHalfStars() {
        return mHalfStars;
    }

    /**
     * Neither redraws nor re-rounds mCurrentScore; call setScore or refreshStars afterwards.
     */
    public void setHalfStars(boolean mHalfStars) {
        this.mHalfStars = mHalfStars;
    }

}
