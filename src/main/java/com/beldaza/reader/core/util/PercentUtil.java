/*
 * Divides a percentage by 100 without clamping, so 150 gives 1.5.
 */
package com.beldaza.reader.core.util;

public class PercentUtil {
    public static float percentToFraction(float percent) {
        return percent / 100.0f;
    }
}
