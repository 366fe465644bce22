/*
 * Two public flags, both true unless a caller clears them.
 */
package taurus;

public class SwitchConfig {
    public boolean enabledB = true;
    public boolean enabledA = true;
}
