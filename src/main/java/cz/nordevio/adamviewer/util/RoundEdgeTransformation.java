/*
 * Picasso transformation that draws the whole image through a shader into a new ARGB_8888 bitmap
 * of the same size, clipped to a rounded rectangle so the corners become transparent; the source
 * is recycled because a new bitmap is returned.
 */
package cz.nordevio.adamviewer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Zaoblí rohy obrázku (poloměr 1/10 kratší strany)
 */
public class RoundEdgeTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // A 400x250 image gives radius 250 / 10 = 25 pixels.
        float radius = Math.min(source.getWidth(), source.getHeight()) / 10f;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);

        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "round_edge";
    }
}
