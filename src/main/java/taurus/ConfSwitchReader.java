/*
 * Reads the built-in feature switches and values (string and bool resources of the flavor
 * config) for the conference, IM and location code; the reading itself is ConfigResolver's.
 */
package taurus;

public class ConfSwitchReader {
    public static boolean getBoolean(int resId, boolean defaultValue) {
        return ConfigResolver.getBoolean(resId, defaultValue);
    }

    public static boolean getBooleanValue(int resId, boolean defaultValue) {
        return ConfigResolver.getBoolean(resId, defaultValue);
    }

    public static boolean isEnabled(int resId, boolean defaultValue) {
        return ConfigResolver.getBoolean(resId, defaultValue);
    }

    public static boolean readSwitch(int resId, boolean defaultValue) {
        return ConfigResolver.getBoolean(resId, defaultValue);
    }

    /** A bool resource (R.bool). */
    public static boolean readBoolean(int boolResId, boolean defaultValue) {
        return ConfigResolver.resolveBoolean(boolResId, defaultValue);
    }

    /** Null for a value that is not set, as BeautyOption's filter list (?.let) reads it. */
    public static String getString(int resId) {
        String value = ConfigResolver.getString(resId);
        return value.isEmpty() ? null : value;
    }

    public static long getLong(int resId, long defaultValue) {
        return ConfigResolver.getLong(resId, defaultValue);
    }
}
