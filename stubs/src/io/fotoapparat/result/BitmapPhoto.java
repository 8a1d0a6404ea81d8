/*
 * Stand-in for Fotoapparat 2.x's bitmap photo: the picture and its rotation.
 */
package io.fotoapparat.result;

import android.graphics.Bitmap;

public class BitmapPhoto {
    public final Bitmap bitmap;
    public final int rotationDegrees;

    public BitmapPhoto(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }
}
