/*
 * Replaces the platform toggle button's look with schema colors: pressed and checked states use
 * solid schema colors, and the off state uses a recolored nine-patch switch image. Text color and
 * background are rebuilt on every layout pass, but only on API 11 and above and once the App
 * instance exists.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;

/**
 * This class shares the simple name of its platform superclass, which is why the superclass is
 * written fully qualified.
 */
public class ToggleButton extends android.widget.ToggleButton {

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (Build.VERSION.SDK_INT >= 11 && App.getInstance() != null) {

            // A new selector is built on each layout pass, so the bitmap is decoded again every
            // time, and later schema changes show up on the next layout.
            StateListDrawable states = getToggleButtonSelector(getContext());

            setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getPrimaryTextSelector());
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(states);
            } else {
                setBackground(states);
            }
        }
    }


    /**
     * Get toggle button style selector
     *
     * @param context Context
     * @return StateListDrawable
     */
    private StateListDrawable getToggleButtonSelector(Context context) {
        // A StateListDrawable uses the first entry whose states all match, so pressed wins over
        // checked. The empty state set matches anything and must come last as the unchecked
        // fallback.
        StateListDrawable states = new StateListDrawable();

        BitmapFactory.Options switcherOffOptions = new BitmapFactory.Options();
        switcherOffOptions.inMutable = true;
        Bitmap toggleOff = BitmapFactory.decodeResource(context.getResources(), R.drawable.switcher_off, switcherOffOptions);
        toggleOff = GraphicsHelper.changeColor(toggleOff, App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt(), true);

        // Keeping the chunk makes the recolored off image stretch as a nine-patch.
        byte[] chunk = toggleOff.getNinePatchChunk();
        NinePatchDrawable toggleOffDrawable = new NinePatchDrawable(context.getResources(), toggleOff, chunk, new Rect(), null);

        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonPressed()));
        states.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt()));
        states.addState(new int[]{}, toggleOffDrawable);
        return states;
    }

}
