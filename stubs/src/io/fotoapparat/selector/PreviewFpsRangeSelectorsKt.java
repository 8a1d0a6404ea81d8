/*
 * Stand-in for Fotoapparat 2.x's preview fps selector: names the range it selects.
 */
package io.fotoapparat.selector;

public class PreviewFpsRangeSelectorsKt {
    public static String highestFps() {
        return "highestFps";
    }
}
