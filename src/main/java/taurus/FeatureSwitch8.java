/*
 * Feature gate that always reports enabled, so every check against it passes.
 */
package taurus;

public class FeatureSwitch8 {

    public static boolean isEnabled() {
        return true;
    }
}
