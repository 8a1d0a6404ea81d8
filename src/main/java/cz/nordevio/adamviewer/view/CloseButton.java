/*
 * Builds a pressed/normal selector from the close drawable, tinted with the schema's navigation
 * font colour and with a darker version of it when pressed. Nothing in the class applies the
 * selector; a caller must call getSelector and set the result itself. getSelector reads
 * App.getInstance() without a null check.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.application.App;
import cz.nordevio.adamviewer.util.Helper;

/**
 * Button with x sign whose selector is tinted according to color schema
 */
public class CloseButton extends android.widget.Button {
    public CloseButton(Context context) {
        super(context);
    }

    public CloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Decodes R.drawable.close twice, so the pressed tint gets its own freshly decoded bitmap
     * rather than reusing the normal one.
     */
    public StateListDrawable getSelector() {

        StateListDrawable states = new StateListDrawable();

        BitmapFactory.Options options = new BitmapFactory.Options();

        // inMutable, which asks for editable bitmaps, is only available from API 11; on older
        // devices the plain, untinted bitmap is used instead.
        if (Build.VERSION.SDK_INT >= 11) {
            options.inMutable = true;

            Bitmap error = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.close, options);
            error = GraphicsHelper.changeColor(error, App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt(), true);
            // The nine-patch chunk is taken from the tinted bitmap, and new Rect() gives the
            // drawable zero padding.
            byte[] normalChunk = error.getNinePatchChunk();

            NinePatchDrawable normalDrawable = new NinePatchDrawable(getContext().getResources(), error, normalChunk,
                    new Rect(), null);

            error = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.close, options);
            error = GraphicsHelper.changeColor(error, Helper.darkerColor(App.getInstance().getMobileApps().getConfig().getColorSchema().getFontNavigationInt()), true);
            byte[] pressedChunk = error.getNinePatchChunk();

            NinePatchDrawable pressedDrawable = new NinePatchDrawable(getContext().getResources(), error, pressedChunk,
                    new Rect(), null);

            // A StateListDrawable picks the first state that matches, so the pressed entry must
            // come before the empty catch-all, or it would never show.
            states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            states.addState(new int[]{}, normalDrawable);

            return states;
        } else {
            Bitmap bitmapResource = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.close);
            // Below API 11 the same untinted drawable serves both states, so pressing the button
            // shows no change.
            BitmapDrawable bitmapResourceDrawable = new BitmapDrawable(App.getInstance().getResources(), bitmapResource);

            states.addState(new int [] { android.R.attr.state_pressed }, bitmapResourceDrawable);
            states.addState(new int [] {   }, bitmapResourceDrawable);

            return states;
        }
    }
}
