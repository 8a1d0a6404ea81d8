/*
 * Colors a text view with the schema's navigation font color each time it is attached to a window.
 * enableBorder, which callers must invoke themselves, builds a nine-patch background from the
 * edittext resource, recolored with the schema's primary background color.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;

/**
 * Main TextView view
 */

public class TextViewFontNavigation extends TextView {


    public TextViewFontNavigation(Context context) {
        super(context);
    }

    public TextViewFontNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFontNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The color is reapplied on every attach, so a reused view picks up the current schema.
        // Both App and its loaded app data are null-checked.
        if (App.getInstance()!=null && App.getInstance().getMobileApps()!=null) {
            // coloring main text views
            setTextColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt());
        }

    }

    public void enableBorder() {
        if (App.getInstance() != null) {
            BitmapFactory.Options black = new BitmapFactory.Options();
            // Asks the decoder for a mutable bitmap before the bitmap goes to
            // GraphicsHelper.changeColor.
            black.inMutable = true;
            Bitmap bitmapBg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.edittext, black);
            bitmapBg = GraphicsHelper.changeColor(bitmapBg, App.getInstance().getMobileApps().getConfig().getColorSchema().getBgPrimaryInt(), true);

            // The nine-patch chunk keeps the stretchable regions, so the background scales with
            // the text instead of stretching as a plain bitmap.
            byte[] chunkBg = bitmapBg.getNinePatchChunk();
            // The empty Rect gives the drawable zero padding.
            NinePatchDrawable patchtyBg = new NinePatchDrawable(getContext().getResources(), bitmapBg, chunkBg, new Rect(), null);

            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(patchtyBg);
            } else {
                setBackground(patchtyBg);
            }
        }
    }

}
