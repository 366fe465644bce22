/*
 * Keeps one global on/off flag, which is false until setEnabled is called.
 */
package taurus;

public class FeatureSwitch4 {
    private static boolean enabled;

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
