/*
 * Stand-in for Fotoapparat 2.x's aspect ratio selector: narrows a resolution selector to 4:3.
 */
package io.fotoapparat.selector;

public class AspectRatioSelectorsKt {
    public static String standardRatio(String selector) {
        return selector + " 4:3";
    }
}
