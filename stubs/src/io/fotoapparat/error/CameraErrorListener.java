/*
 * Stand-in for Fotoapparat 2.x's camera error callback.
 */
package io.fotoapparat.error;

import io.fotoapparat.exception.camera.CameraException;

public interface CameraErrorListener {
    void onError(CameraException e);
}
