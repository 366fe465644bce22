/*
 * Null- and parse-tolerant conversions from boxed numbers, strings and plain objects to
 * primitives, each falling back to a default (0 or false unless one is given) instead of throwing.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

/**
 * 类型转换
 */
public class ConvertUtil2 {

    public static final String TAG = "ConvertUtil";

    public static long toLong(Long num) {
        return toLong(num, 0);
    }

    public static long toLong(Long num, long def) {
        return num != null ? num : def;
    }

    public static int toInt(Integer num) {
        return toInt(num, 0);
    }

    public static int toInt(Integer num, int def) {
        return num != null ? num : def;
    }

    /** The whole part of the number; 0 for null. */
    public static int toInt(Double num) {
        return num != null ? num.intValue() : 0;
    }

    public static double toDouble(Double num) {
        return toDouble(num, 0);
    }

    public static double toDouble(Double num, double def) {
        return num != null ? num : def;
    }

    public static boolean toBoolean(Boolean bool) {
		if (bool == null) {
			return false;
		}
		return bool.booleanValue();
	}

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        // Blank input skips parsing; any parse failure, such as "12a" or a value outside int
        // range, quietly yields def.
        if (StringUtils3.isBlank(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (Throwable th) {
            return def;
        }
    }

    public static long toLong(String value) {
        return toLong(value, 0L);
    }

    public static long toLong(String value, long def) {
        if (StringUtils3.isBlank(value)) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception th) {
            // Unlike the int variant, a failed long parse is printed before the default is
            // returned.
            th.printStackTrace();
            return def;
        }
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof String) {
            // For strings only "true" or "1", in any case, count as true; for Integer only exactly
            // 1, so 2 gives false; other types, including Long, and null give false.
            return "true".equalsIgnoreCase((String) value) || "1".equalsIgnoreCase((String) value);
        }
        if (value instanceof Integer) {
            return 1 == (Integer) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    public static float toFloat(Object value, float defValue) {
        // Only Float and String are converted; a Double such as 2.5 falls through to defValue, as
        // does null.
        if (value instanceof Float) {
            return (Float) value;
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (Exception e) {
                DDLog.a(TAG, e);
                return defValue;
            }
        }
        return defValue;
    }

}
