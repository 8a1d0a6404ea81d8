/*
 * Stand-in for Fotoapparat 2.x's camera configuration: the stand-in camera has every mode, so
 * there is nothing to configure.
 */
package io.fotoapparat.configuration;

import io.fotoapparat.preview.FrameProcessor;

/**
 * The setters ignore their arguments and build() returns an empty configuration, unlike
 * Fotoapparat, which keeps each setting.
 */
public class CameraConfiguration {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder photoResolution(String selector) {
            return this;
        }

        public Builder flash(String selector) {
            return this;
        }

        public Builder previewFpsRange(String selector) {
            return this;
        }

        public Builder sensorSensitivity(String selector) {
            return this;
        }

        public Builder focusMode(String selector) {
            return this;
        }

        public Builder frameProcessor(FrameProcessor frameProcessor) {
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration();
        }
    }
}
