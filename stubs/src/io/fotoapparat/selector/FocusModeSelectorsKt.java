/*
 * Stand-in for Fotoapparat 2.x's focus mode selectors: each names the focus mode it selects.
 */
package io.fotoapparat.selector;

public class FocusModeSelectorsKt {
    public static String autoFocus() {
        return "autoFocus";
    }

    public static String continuousFocusPicture() {
        return "continuousFocusPicture";
    }

    public static String fixed() {
        return "fixed";
    }
}
