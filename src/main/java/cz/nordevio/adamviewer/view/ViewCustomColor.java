/*
 * Paints a view's background with one schema color, chosen by a color-type index given in XML. The
 * constructor parses the index into colorType, and each layout pass maps it to a schema color and
 * sets it as the background.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.LOG;

/**
 * View with background colored by the color schema
 */

public class ViewCustomColor extends View {

    // Custom tint color selected from adam data (selectable have diffrent color
    private int colorType = -1;

    public ViewCustomColor(Context context) {
        super(context);
    }

    public ViewCustomColor(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);
        // read attribute color
        CharSequence color = a.getString(1);
        if (color != null) {
            colorType = Integer.parseInt(color.toString());
            // The parsed index itself is passed to setBackgroundColor as an ARGB value, and it
            // stays the background until onLayout runs.
            setBackgroundColor(colorType);
        } else {
            LOG.print(this, "color was not set " + ViewCustomColor.class.getSimpleName());
        }

        a.recycle();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Each step keeps the previous value unless colorType selects its own schema color, so
        // fontSecondary holds the final choice. For example, colorType 2 takes the navigation font
        // color, which flows through to fontSecondary. Any index outside 0 to 4, including -1,
        // leaves 0xFFFF00FF.
        if (App.getInstance() != null) {
            int primary = 0xFFFF00FF;
            if (colorType == 0) {
                primary = App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt();
            }
            int secondary = primary;
            if (colorType == 1) {
                secondary = App.getInstance().getMobileApps().getConfig().getColorSchema().getBgSecondaryInt();
            }
            int fontNavigation = secondary;
            if (colorType == 2) {
                fontNavigation = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt();
            }
            int fontPrimary = fontNavigation;
            if (colorType == 3) {
                fontPrimary = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontPrimaryInt();
            }
            int fontSecondary = fontPrimary;
            if (colorType == 4) {
                fontSecondary = App.getInstance().getMobileApps().getConfig().getColorSchema().getFontSecondaryInt();
            }

            setBackgroundColor(fontSecondary);
        }
    }
}
