/*
 * Image view where only the code-only constructor gives an opaque white background; views inflated
 * from XML keep whatever background their attributes set.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdamImageView extends ImageView {

    public AdamImageView(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
    }

    public AdamImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdamImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
