/*
 * Stand-in for Fotoapparat 2.x's selector combinator: the stand-in camera has
 * every mode, so the first one wins.
 */
package io.fotoapparat.selector;

public class SelectorsKt {
    public static String firstAvailable(String... selectors) {
        return selectors[0];
    }
}
