/*
 * Stand-in for Fotoapparat 2.x's camera error.
 */
package io.fotoapparat.exception.camera;

public class CameraException extends RuntimeException {
}
