/*
 * Stand-in for Fotoapparat 2.x's photo result: hands back the taken frame and saves it as a JPEG.
 */
package io.fotoapparat.result;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;

public class PhotoResult {
    private final BitmapPhoto photo;

    public PhotoResult(BitmapPhoto photo) {
        this.photo = photo;
    }

    public PendingResult<BitmapPhoto> toBitmap() {
        return new PendingResult<>(photo);
    }

    /** The result is null when the file could not be written. */
    public PendingResult<Unit> saveToFile(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return new PendingResult<>(Unit.INSTANCE);
        } catch (IOException e) {
            return new PendingResult<>(null);
        }
    }
}
