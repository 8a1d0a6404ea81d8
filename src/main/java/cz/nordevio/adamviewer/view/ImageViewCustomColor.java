package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base ImageView of the views tinted by the color schema
 */
public class ImageViewCustomColor extends ImageView {

    public ImageViewCustomColor(Context context) {
        super(context);
    }

    public ImageViewCustomColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCustomColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
