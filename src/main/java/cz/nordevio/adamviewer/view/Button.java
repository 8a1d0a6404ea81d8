/*
 * Gives a button a background that is rebuilt from the app's colour schema on every layout pass.
 * The primary background colour is used for both selector states, and the corner value comes from
 * the AdamView attributes. The constructors only read attributes, and onLayout applies the
 * drawable whenever an App instance exists.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;

/**
 * Button with design from config
 */
public class Button extends AppCompatButton {

    /**
     * Set only by the three-argument constructor, which parses attribute 1 as a decimal integer;
     * otherwise it stays -1. Text that is not a number throws NumberFormatException from the
     * constructor.
     */
    private int adamColor = -1;
    private int corners = -1;

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);
        // Attribute index 5 of the AdamView styleable, or -1 when the layout does not set it; it
        // is passed on to getButtonSelector in onLayout.
        corners = a.getInt(5, -1);
        a.recycle();
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdamView);

        String color = a.getString(1);
        if(color != null) {
            adamColor = Integer.parseInt(color);
        }

        corners = a.getInt(5, -1);
        a.recycle();


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Without an App instance, the background from the style or layout is left as it is.
        if(App.getInstance() != null) {
            int color = App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt();

            // The same colour is given for both colour arguments, together with 1.0F and the
            // corners value read in the constructor.
            StateListDrawable drawable = App.getInstance().getMobileApps().getConfig().getColorSchema().getButtonSelector(color, color, 1.0F, corners);
            // setBackground exists only from API 16, so older devices use the older setter.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(drawable);
            } else {
                setBackground(drawable);
            }
        }
    }
}
