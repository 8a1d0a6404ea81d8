/*
 * Stand-in for Fotoapparat 2.x's tap-to-focus view: a plain layout; the stand-in camera has
 * nothing to focus.
 */
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusView extends FrameLayout {

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
