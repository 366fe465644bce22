/*
 * Holds one process-wide on/off switch, initially true, read and set statically.
 */
package taurus;

public class FeatureFlags {
    private static boolean _enable = true;

    public static boolean isEnabled() {
        return _enable;
    }

    public static void setEnabled(boolean enabled) {
        _enable = enabled;
    }
}
