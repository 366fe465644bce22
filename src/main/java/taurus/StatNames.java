/*
 * Builds statistics key names and turns booleans into the "1"/"0" flags and 1/0 measures used
 * across these reports; for example, dimensionKey("biz") gives "dimension_biz".
 */
package taurus;

public class StatNames {

    public static String dimensionKey(String key) {
        return "dimension_" + key;
    }

    public static String measureKey(String key) {
        return "measure_" + key;
    }

    public static String boolToFlag(boolean flag) {
        return flag ? "1" : "0";
    }

    public static double boolToDouble(boolean flag) {
        return flag ? 1 : 0;
    }
}
