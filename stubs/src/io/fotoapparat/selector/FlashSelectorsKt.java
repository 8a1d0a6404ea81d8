/*
 * Stand-in for Fotoapparat 2.x's flash selectors: each names the flash mode it selects.
 */
package io.fotoapparat.selector;

public class FlashSelectorsKt {
    public static String autoFlash() {
        return "autoFlash";
    }

    public static String autoRedEye() {
        return "autoRedEye";
    }

    public static String off() {
        return "off";
    }

    public static String torch() {
        return "torch";
    }
}
