/*
 * Stand-in for the conference media engine's (OWT) value conversions, which no registry serves:
 * texts and boxed values read leniently, with a default where they do not parse.
 */
package owt.base.utils;

import org.webrtc.mozi.Size;

public final class ConvertUtil {
    private ConvertUtil() {
    }

    /** True for Boolean.TRUE and for the text "true" (any case). */
    public static boolean parseBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    public static boolean convertBoolean(Boolean value) {
        return value != null && value;
    }

    /** The integer in the text, 0 if there is none. */
    public static int parseInteger(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The long in the value's text, 0 if there is none. */
    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(Object value, float defValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int convertInteger(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    /** "WIDTHxHEIGHT" (or "WIDTH*HEIGHT", "WIDTH,HEIGHT") as a Size; null if it is not that. */
    public static Size convertToSize(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.trim().split("[xX*,]");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new Size(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
