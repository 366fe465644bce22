/*
 * Adds a settable RawConfig to HomeTopBarExtension. The getter returns whatever was last set, or
 * null before any set.
 */
package taurus;

public class HomeTopBarConfig extends HomeTopBarExtension implements RawConfigAware{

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
