package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView; SquareImageViewCustomColor names it in its log messages
 */
public class ImageViewCustomColor extends ImageView {

    public ImageViewCustomColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
