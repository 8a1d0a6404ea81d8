/*
 * Makes a square image view whose height follows its width and which tints a drawable, named in
 * XML, with a color from the app's color schema. The two-argument constructor reads a color-type
 * index and a drawable name from the AdamView attributes and stores them in colorType and
 * drawable. Each layout pass then uses those two fields to pick a schema color, reload the
 * drawable and apply the color as a filter. No tint is applied until the drawable name resolves to
 * a resource and the app and its loaded app data exist.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.LOG;

/**
 * ImageView class, size defined by width
 */

public class SquareImageViewCustomColor extends ImageView {

    // Custom tint color selected from adam data (selectable have diffrent color
    private int colorType;
    // Custom drawable selected from adam data which will be recolored
    private int drawable;

    /**
     * This constructor and the three-argument one read no attributes, so colorType stays 0 and
     * drawable stays 0, and onLayout never sets an image.
     */
    public SquareImageViewCustomColor(Context context) {
        super(context);
    }

    public SquareImageViewCustomColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);
        // read attribute color
        CharSequence color = a.getString(1);
        if (color != null) {
            LOG.print(this, "color != null" + ImageViewCustomColor.class.getSimpleName());
            // The attribute must hold a decimal index; a non-numeric string makes Integer.parseInt
            // throw NumberFormatException during inflation.
            colorType = Integer.parseInt(color.toString());
        } else {
            LOG.print(this, "color was not set " + ImageViewCustomColor.class.getSimpleName());
        }

        // read drawable attribute
        CharSequence customDrawable = a.getString(6);
        if (customDrawable != null) {
            LOG.print(this, "custom_drawable != null");
            LOG.print(this, "custom_drawable.toString() " + customDrawable.toString());
            // Turns a path-like value into a resource name, e.g. "res/drawable/icon.png" becomes
            // "icon"; a plain name passes through unchanged.
            String drawableName = customDrawable.toString().replace("res/drawable/", "").replace(".png", "");
            // getIdentifier returns 0 when no drawable has that name, which leaves the field at 0
            // so onLayout skips recoloring.
            int resourceId = getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            if (resourceId != 0) {
                LOG.print(this, "checkExistence " + resourceId);
                drawable = resourceId;
            } else {
                LOG.print(this, "checkExistence unsuccessful");
            }
        } else {
            LOG.print(this, "drawable was not set " + ImageViewCustomColor.class.getSimpleName());
        }
        // The TypedArray is recycled only after both attributes are read, because its values are
        // unusable once recycled.
        a.recycle();

    }

    public SquareImageViewCustomColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec decides the size and the height spec is ignored, e.g. an exact width
        // of 200 px gives a 200 x 200 view.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new width as the height too, so the superclass handles the size change as a
        // square.
        super.onSizeChanged(w, w, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (App.getInstance()!=null && App.getInstance().getMobileApps()!=null) {
            LOG.print(this, "colorType " + colorType);
            PorterDuffColorFilter primary = null;
            // Each step keeps the previous result unless colorType selects its own schema color,
            // so fontSecondary ends up holding the single chosen filter. For example, colorType 3
            // sets fontPrimary from the schema and fontSecondary copies it. Any value outside 0 to
            // 4 leaves every filter null, so setColorFilter(null) leaves the drawable untinted.
            if (colorType==0) {
                primary = new PorterDuffColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt(), PorterDuff.Mode.SRC_ATOP);
            }
            PorterDuffColorFilter secondary = null;
            if (colorType ==1 ) {
                secondary = new PorterDuffColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt(), PorterDuff.Mode.SRC_ATOP);
            } else {
                secondary = primary;
            }
            PorterDuffColorFilter fontNavigation = null;
            if (colorType==2 ) {
                fontNavigation = new PorterDuffColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), PorterDuff.Mode.SRC_ATOP);
            } else {
                fontNavigation = secondary;
            }
            PorterDuffColorFilter fontPrimary = null;
            if (colorType==3 ) {
                fontPrimary = new PorterDuffColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt(), PorterDuff.Mode.SRC_ATOP);
            } else {
                fontPrimary = fontNavigation;
            }
            PorterDuffColorFilter fontSecondary = null;
            if (colorType==4 ) {
                fontSecondary = new PorterDuffColorFilter(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt(), PorterDuff.Mode.SRC_ATOP);
            } else {
                fontSecondary = fontPrimary;
            }

            // When a drawable id is set, the drawable and filter are reapplied on every layout
            // pass, so schema colors are picked up on each layout.
            if (drawable != 0) {
                // Reloading the drawable from resources gives a fresh image to filter on each
                // pass.
                setImageDrawable(getResources().getDrawable(drawable));
                getDrawable().setColorFilter(fontSecondary);
            }
        }
    }
}
