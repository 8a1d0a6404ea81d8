/*
 * Stand-in for Fotoapparat 2.x's resolution selector: names the resolution it selects.
 */
package io.fotoapparat.selector;

public class ResolutionSelectorsKt {
    public static String highestResolution() {
        return "highestResolution";
    }
}
