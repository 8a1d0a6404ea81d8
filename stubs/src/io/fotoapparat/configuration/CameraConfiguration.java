/*
 * Stand-in for Fotoapparat 2.x's camera configuration: keeps what it is built with.
 */
package io.fotoapparat.configuration;

import io.fotoapparat.preview.FrameProcessor;

public class CameraConfiguration {
    public String photoResolution;
    public String flash;
    public String previewFpsRange;
    public String sensorSensitivity;
    public String focusMode;
    public FrameProcessor frameProcessor;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final CameraConfiguration configuration = new CameraConfiguration();

        public Builder photoResolution(String selector) {
            configuration.photoResolution = selector;
            return this;
        }

        public Builder flash(String selector) {
            configuration.flash = selector;
            return this;
        }

        public Builder previewFpsRange(String selector) {
            configuration.previewFpsRange = selector;
            return this;
        }

        public Builder sensorSensitivity(String selector) {
            configuration.sensorSensitivity = selector;
            return this;
        }

        public Builder focusMode(String selector) {
            configuration.focusMode = selector;
            return this;
        }

        public Builder frameProcessor(FrameProcessor frameProcessor) {
            configuration.frameProcessor = frameProcessor;
            return this;
        }

        public CameraConfiguration build() {
            return configuration;
        }
    }
}
