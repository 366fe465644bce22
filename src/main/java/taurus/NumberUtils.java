/*
 * Null-safe number helpers: unboxing with 0 for null, and lenient parsing of a long.
 */
package taurus;

public class NumberUtils {

    public static int intValue(Integer value) {
        return value == null ? 0 : value;
    }

    public static long longValue(Long value) {
        return value == null ? 0L : value;
    }

    public static int toInt(Integer value) {
        return intValue(value);
    }

    public static long unbox(Long value) {
        return longValue(value);
    }

    /** The number in the text, or 0 when the text is not one. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
