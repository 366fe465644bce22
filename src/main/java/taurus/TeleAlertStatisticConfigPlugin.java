/*
 * Forwards reports exactly like its parent, and also stores a raw configuration set from outside
 * and returns it unchanged.
 */
package taurus;

public class TeleAlertStatisticConfigPlugin extends TeleAlertStatisticPlugin implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
