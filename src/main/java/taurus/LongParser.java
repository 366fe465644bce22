/*
 * Null-safe number and boolean helpers: unbox IDL wrapper fields to primitives (null gives 0 or
 * false, or the given default), box primitives, and parse strings to numbers or booleans with a
 * default when the text is absent or not a number.
 */
package taurus;

import android.text.TextUtils;

public class LongParser {

    public static int unbox(Integer v) {
        return v == null ? 0 : v;
    }

    public static long unbox(Long v) {
        return v == null ? 0L : v;
    }

    public static boolean unbox(Boolean v) {
        return v != null && v;
    }

    public static double unbox(Double v) {
        return v == null ? 0d : v;
    }

    public static float unbox(Float v) {
        return v == null ? 0f : v;
    }

    public static int unboxInt(Integer v) {
        return unbox(v);
    }

    public static long unboxLong(Long v) {
        return unbox(v);
    }

    public static boolean unboxBoolean(Boolean v) {
        return unbox(v);
    }

    public static boolean unboxOrDefault(Boolean v, boolean def) {
        return v == null ? def : v;
    }

    public static int unboxOrDefault(Integer v, int def) {
        return v == null ? def : v;
    }

    /**
     * The SoundPoolUtil key of a punch voice: the voice number is the key (1 on duty, 2 off duty);
     * null gives 0, which plays nothing.
     */
    public static int getSoundId(Integer voice) {
        return unbox(voice);
    }

    public static long unboxOrDefault(Long v, long def) {
        return v == null ? def : v;
    }

    public static double unboxOrDefault(Double v, double def) {
        return v == null ? def : v;
    }

    public static long toPrimitive(Long v) {
        return unbox(v);
    }

    public static int toPrimitive(Integer v) {
        return unbox(v);
    }

    public static boolean toPrimitive(Boolean v) {
        return unbox(v);
    }

    public static Long toBoxed(long v) {
        return v;
    }

    public static Integer toBoxed(int v) {
        return v;
    }

    public static Boolean toBoxed(boolean v) {
        return v;
    }

    public static long longValue(Long v, long def) {
        return v == null ? def : v;
    }

    public static long valueOf(Long v) {
        return unbox(v);
    }

    public static boolean isTrue(Boolean v) {
        return v != null && v;
    }

    public static boolean getBoolean(Boolean v, boolean def) {
        return v == null ? def : v;
    }

    public static boolean toBooleanOrDefault(Boolean v, boolean def) {
        return v == null ? def : v;
    }

    public static boolean toBoolean(Object v) {
        return toBoolean(v, false);
    }

    /** A Boolean as it is, a number as non-zero, text as "true"/"1"; anything else gives def. */
    public static boolean toBoolean(Object v, boolean def) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue() != 0;
        }
        if (v instanceof String && !TextUtils.isEmpty((String) v)) {
            String s = ((String) v).trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return def;
    }

    public static boolean parseBoolean(String s, boolean def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        String t = s.trim();
        if ("true".equalsIgnoreCase(t) || "1".equals(t)) {
            return true;
        }
        if ("false".equalsIgnoreCase(t) || "0".equals(t)) {
            return false;
        }
        return def;
    }

    public static int toInt(Object v) {
        return toInt(v, 0);
    }

    public static int toInt(Object v, int def) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            return parseInt((String) v, def);
        }
        return def;
    }

    public static long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            return parseLong((String) v, 0L);
        }
        return 0L;
    }

    public static float toFloat(Object v) {
        if (v instanceof Number) {
            return ((Number) v).floatValue();
        }
        if (v instanceof String) {
            try {
                return Float.parseFloat(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
        return 0f;
    }

    public static long parse(String s) {
        return parseLong(s, 0L);
    }

    public static long parse(String s, long def) {
        return parseLong(s, def);
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    /**
     * A decimal text counts by its whole part ("320.0" is 320: views hand sizes over as
     * String.valueOf(float)); text that is no number gives def.
     */
    public static long parseLong(String s, long def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                double value = Double.parseDouble(s.trim());
                return Double.isNaN(value) || Double.isInfinite(value) ? def : (long) value;
            } catch (NumberFormatException notDecimal) {
                return def;
            }
        }
    }

    /** The boxed value, or def when it is null. */
    public static long parseLong(Long value, long def) {
        return value != null ? value : def;
    }

    public static boolean parseBoolean(Boolean value, boolean def) {
        return value != null ? value : def;
    }

    /** The boxed value, or def when it is null. */
    public static long parse(Long value, long def) {
        return value != null ? value : def;
    }

    public static boolean parse(Boolean value, boolean def) {
        return value != null ? value : def;
    }

    /** The boxed values with null read as 0 / false (BizCallNumModel's flags). */
    public static long parse(Long value) {
        return unbox(value);
    }

    public static int parse(Integer value) {
        return unbox(value);
    }

    public static boolean parse(Boolean value) {
        return unbox(value);
    }

    public static long parseLongSafe(String s) {
        return parseLong(s, 0L);
    }

    public static long parseLongOrDefault(String s, long def) {
        return parseLong(s, def);
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseIntOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static int parseIntOrZero(String s) {
        return parseInt(s, 0);
    }

    public static int parseOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static double parseDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0d;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static boolean isDigits(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
