/*
 * Config holder that stores the RawConfig given to it and returns it; the value is null until it
 * is set.
 */
package taurus;

public class RawConfigHolder2 extends BaseConfigHolder implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
