package cz.nordevio.adamviewer.component;

import android.content.Context;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.view.AdjustableImageView;

/**
 * ImageView as wide as its parent allows, its height following the image's aspect ratio
 */
public class FitWidthImageView extends AdjustableImageView {

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
