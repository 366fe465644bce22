/*
 * Builds the values of the conference statistics: the dimension and measure names of a stat key,
 * and booleans as the "1"/"0" dimension flag or the 1.0/0.0 measure.
 */
package taurus;

public class ConfStatUtils {
    public static String dimensionKey(String key) {
        return key;
    }

    public static String measureKey(String key) {
        return key;
    }

    public static String boolToFlag(boolean value) {
        return value ? "1" : "0";
    }

    public static double boolToDouble(boolean value) {
        return value ? 1.0 : 0.0;
    }
}
