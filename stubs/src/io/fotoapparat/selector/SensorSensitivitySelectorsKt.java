/*
 * Stand-in for Fotoapparat 2.x's sensor sensitivity selector: names the sensitivity it
 * selects.
 */
package io.fotoapparat.selector;

public class SensorSensitivitySelectorsKt {
    public static String highestSensorSensitivity() {
        return "highestSensorSensitivity";
    }
}
