/*
 * Stand-in for Fotoapparat 2.x's builder: keeps the lens and the logger; the stand-in camera has
 * no use for the rest.
 */
package io.fotoapparat;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.view.CameraRenderer;
import io.fotoapparat.view.FocusView;

/**
 * Keeps only the lens and logger; unlike Fotoapparat, it ignores the renderer, scale type, frame
 * processor, error callback and focus view.
 */
public class FotoapparatBuilder {
    private String lens;
    private Logger logger;

    public FotoapparatBuilder into(CameraRenderer renderer) {
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        return this;
    }

    public FotoapparatBuilder lensPosition(String lens) {
        this.lens = lens;
        return this;
    }

    public FotoapparatBuilder frameProcessor(FrameProcessor frameProcessor) {
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(CameraErrorListener listener) {
        return this;
    }

    public FotoapparatBuilder focusView(FocusView focusView) {
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(lens, logger);
    }
}
