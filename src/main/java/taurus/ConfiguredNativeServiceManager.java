/*
 * Gives the native service manager a RawConfig slot; getRawConfig returns the last value set, or
 * null before any set.
 */
package taurus;

public class ConfiguredNativeServiceManager extends NativeServiceManagerImpl implements RawConfigAware  {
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
