/*
 * String helpers of the app: joining parts into one string (getAppendString, concat, join),
 * null-safe checks and comparisons, and lenient number parsing.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

public class StringUtils {

    public static String getAppendString(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String concat(Object... parts) {
        return getAppendString(parts);
    }

    public static String join(Object... parts) {
        return getAppendString(parts);
    }

    public static String join(Iterator<?> iterator, char separator) {
        StringBuilder sb = new StringBuilder();
        while (iterator != null && iterator.hasNext()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(iterator.next());
        }
        return sb.toString();
    }

    public static String arrayToCommaDelimitedString(Object[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsSafe(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** The number in the text, or null when the text is not one. */
    public static Long parseLong(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static long stringToLong(String text, long defaultValue) {
        Long value = parseLong(text);
        return value == null ? defaultValue : value;
    }

    public static String getStackTraceAsString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
