/*
 * Shows the item's image URLs in a swipeable ViewPager, with a dot indicator overlaid at the
 * bottom centre. onCreate creates the pager with GalleryAdapter, which loads one image per page
 * through Picasso. It registers this view as the page listener and adds a LimePageIndicator sized
 * to the adapter's count. onPageSelected converts the zero-based page into the indicator's
 * one-based progress, and WrapContentViewPager sizes its height to the tallest page.
 */
package eu.sollatix.sdk.content.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import eu.sollatix.sdk.R;
import eu.sollatix.sdk.content.LimeContentItem;

public class LimeGalleryView extends BaseView implements ViewPager.OnPageChangeListener {
    public static final String TYPE = "lime-widget-galery";

    /**
     * Height-to-width factor, used only when no page has a measured height yet.
     */
    public static final float IMAGE_RATIO = 0.746875F;

    public LimeGalleryView(LimeContentItem data, Context context) {
        super(data, context);
    }

    private LimePageIndicator mPageIndicator;

    @Override
    protected void onCreate(LimeContentItem data, LimeStylesHelper style) {

            /* Create view pager */
        ViewPager viewPager = new WrapContentViewPager(getContext());

            /* Set adapter */
        viewPager.setAdapter(new GalleryAdapter());

            /* Set on page selected */
        viewPager.setOnPageChangeListener(this);

            /* Set this as content */
        setContentView(viewPager);

        mPageIndicator = new LimePageIndicator(getContext());
        // setTotal must run before setProgress, because progress only enables dots that already
        // exist; setProgress(1) marks the first page.
        mPageIndicator.setTotal(viewPager.getAdapter().getCount());
        mPageIndicator.setProgress(1);
        // With one image or none, the indicator is hidden, and GONE also removes it from layout.
        mPageIndicator.setVisibility(data.getImages() != null && data.getImages().length > 1 ? View.VISIBLE : View.GONE);

        // These rules place the indicator over the pager's lower edge, centred horizontally, and
        // the bottom padding lifts the dots off that edge.
        LayoutParams indicatorParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);

        mPageIndicator.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.limePageIndicatorMargin));
        addView(mPageIndicator, indicatorParams);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        /* Not used */
    }

    @Override
    public void onPageSelected(int i) {
        // Example: selecting the third page gives i = 2 and progress 3, which enables the dot at
        // index 2.
        mPageIndicator.setProgress(i + 1);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        /* Not used */
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null image array yields zero pages instead of an error.
            return getData().getImages() == null ? 0 : getData().getImages().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches each page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

                /* Create image view */
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);

            // Index 0 inserts each new page first among the container's children; ViewPager
            // positions the pages itself.
            container.addView(imageView, 0);

            /* Load image */
            Picasso.get().load(getData().getImages()[position]).into(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class WrapContentViewPager extends ViewPager {
        public WrapContentViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxChildHeight = 0;

            for (int index = 0; index < getChildCount(); index++) {
                final View child = getChildAt(index);
                // Each child is measured at the pager's width with an unconstrained height, so an
                // image with adjustViewBounds reports its scaled natural height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxChildHeight)
                    maxChildHeight = h;
            }

            /* No measured child yet: derive height from width */
            if (maxChildHeight == 0)
                maxChildHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) * IMAGE_RATIO);

            // EXACTLY forces the pager to the tallest page height. Example: with no measured child
            // and a 640 px width, the fallback gives 640 × 0.746875 = 478 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
