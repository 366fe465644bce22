/*
 * Small number helpers: toLong reads a number or its text (0 when it is neither), roundToInt rounds
 * to the nearest int.
 */
package taurus;

public class NumberHelper {

    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
