/*
 * BaseConfigHolder subclass that stores whatever RawConfig is set and returns it unchanged.
 */
package taurus;

public class RawConfigHolderA extends BaseConfigHolder implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
