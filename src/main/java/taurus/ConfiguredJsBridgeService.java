/*
 * Gives the JS bridge service a RawConfig slot; getRawConfig returns the last value set, or null
 * before that.
 */
package taurus;

public class ConfiguredJsBridgeService extends JsBridgeServiceImpl implements RawConfigAware  {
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
