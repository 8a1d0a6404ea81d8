/*
 * Stand-in for Fotoapparat 2.x's preview frame processor.
 */
package io.fotoapparat.preview;

public interface FrameProcessor {
    void process(Frame frame);
}
