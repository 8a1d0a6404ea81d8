/*
 * Stand-in for Fotoapparat 2.x's camera view: a plain layout in place of the preview.
 */
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout implements CameraRenderer {

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
