/*
 * Stand-in for Fotoapparat 2.x: the camera is a device, so this one has a back and a front lens
 * and its pictures are generated frames filled with a colour.
 */
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.log.Logger;
import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.PhotoResult;

import static io.fotoapparat.selector.LensPositionSelectorsKt.back;

public class Fotoapparat {
    private String lens;
    private final Logger logger;

    Fotoapparat(String lens, Logger logger) {
        this.lens = lens;
        this.logger = logger;
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder();
    }

    public void start() {
        log("start " + lens);
    }

    public void stop() {
        log("stop");
    }

    /** The stand-in device has both lenses. */
    public boolean isAvailable(String lens) {
        return true;
    }

    public void switchTo(String lens, CameraConfiguration configuration) {
        this.lens = lens;
        log("switch to " + lens);
    }

    /** A 640x480 frame, dark grey from the back lens and light grey from the front one. */
    public PhotoResult takePicture() {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(back().equals(lens) ? Color.DKGRAY : Color.LTGRAY);
        log("picture " + lens);
        return new PhotoResult(new BitmapPhoto(frame, 0));
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
