/*
 * Stand-in for Fotoapparat 2.x's preview renderer.
 */
package io.fotoapparat.view;

public interface CameraRenderer {
}
