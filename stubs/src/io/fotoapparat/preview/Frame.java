/*
 * Stand-in for Fotoapparat 2.x's preview frame; the stand-in camera sends no preview frames.
 */
package io.fotoapparat.preview;

public class Frame {
}
