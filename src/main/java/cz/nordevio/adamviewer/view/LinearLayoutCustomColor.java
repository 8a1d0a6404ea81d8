/*
 * LinearLayout that reads an optional colour type number from the AdamView styleable attributes in
 * its constructor and, after every layout pass, sets its background to the colour the schema gives
 * for that type.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;

/**
 * LinearLayout with background colored by the color schema (AdamView colour type, bgPrimary when
 * not set)
 */
public class LinearLayoutCustomColor extends LinearLayout {

    private int colorType;

    public LinearLayoutCustomColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);
        // Index 1 of AdamView holds the colour type as text; when it is absent colorType stays 0,
        // and a value that is not a number makes parseInt throw NumberFormatException.
        CharSequence color = a.getString(1);
        if (color != null) {
            colorType = Integer.parseInt(color.toString());
        }
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without the App instance the background is left as it is, so the layout can still be
        // drawn.
        if (App.getInstance() != null) {
            setBackgroundColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getAdamColor(colorType));
        }
    }
}
