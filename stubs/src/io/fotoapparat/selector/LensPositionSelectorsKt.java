/*
 * Stand-in for Fotoapparat 2.x's lens selectors: each names the lens it selects.
 */
package io.fotoapparat.selector;

public class LensPositionSelectorsKt {
    public static String back() {
        return "back";
    }

    public static String front() {
        return "front";
    }
}
