/*
 * Stand-in for Fotoapparat 2.x's logger: takes the camera's log lines.
 */
package io.fotoapparat.log;

public interface Logger {
    void log(String message);
}
