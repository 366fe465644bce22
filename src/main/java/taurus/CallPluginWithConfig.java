/*
 * Adds a settable raw config to the common navigation plugin without changing how it starts calls;
 * the config is null until setRawConfig runs.
 */
package taurus;

/**
 * This class is used to wrap raw config for original call plugin.
 */
public class CallPluginWithConfig extends CommonNavigationPlugin implements RawConfigAware {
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
