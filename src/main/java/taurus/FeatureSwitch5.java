/*
 * Feature switch whose isEnabled always returns false.
 */
package taurus;

public class FeatureSwitch5 {

    public boolean isEnabled() {
        return false;
    }
}
