/*
 * Small static helpers for comparing nullable values, shortening strings, converting bytes to and
 * from Base64 or hex text, and scaling a float by 100 up or down with clamping. No state is
 * shared, and each method stands alone.
 */
package com.beldaza.reader.core.util;

import android.util.Base64;

import java.util.Date;

public class ConvertUtil {
    /**
     * Keeps the first maxLength chars and appends suffix, so the result can be up to
     * suffix.length() longer than maxLength: ("abcdef", 3, "...") gives "abc...".
     */
    public static String truncate(String value, int maxLength, String suffix) {
        String truncated = value;
        if (truncated.length() > maxLength) {
            truncated = truncated.substring(0, maxLength) + suffix;
        }
        return truncated;
    }
    /**
     * Two nulls count as equal and one null as unequal; otherwise Date.equals compares the
     * millisecond times.
     */
    public static boolean datesEqual(Date lhs, Date rhs) {
        if (lhs == null && rhs == null) {
            return true;
        }
        else if (lhs == null || rhs == null) {
            return false;
        }
        else {
            boolean result = lhs.equals(rhs);
            return result;
        }
    }
    public static boolean stringsEqual(String lhs, String rhs) {
        if (lhs == null && rhs == null) {
            return true;
        }
        else if (lhs == null || rhs == null) {
            return false;
        }
        else {
            return lhs.equals(rhs);
        }
    }
    public static String encodeBase64(byte[] value) {
        return Base64.encodeToString(value, 2);
    }
    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, 2);
    }
    /**
     * Reads two hex digits per byte, high nibble first: "0aff" gives {0x0a, (byte)0xff}. The
     * string must have an even number of digits, since each step reads the char at i+1.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i/2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i+1), 16));
        }
        return data;
    }
    /**
     * Multiplies by 100, then clamps to [0, 100], so 0.5 gives 50, 1.3 gives 100 and -0.2 gives 0.
     */
    public static float clampPercent(float value) {
        value *= 100;
        if (value < 0) {
            value = 0;
        }
        else if (value > 100) {
            value = 100;
        }

        return value;
    }
    /**
     * Divides by 100, then clamps to [0, 1], the reverse scale of clampPercent: 50 gives 0.5 and
     * 150 gives 1.
     */
    public static float clampFraction(float value) {
        value /= 100;
        if (value < 0) {
            value = 0;
        }
        else if (value > 1) {
            value = 1;
        }
        return value;
    }
}
