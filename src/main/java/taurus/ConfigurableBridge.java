/*
 * Adds raw config storage to DynamicConfigPlugin, keeping whatever config was last set. Nothing in
 * this class reads it.
 */
package taurus;

@SuppressWarnings("unused")
public class ConfigurableBridge extends DynamicConfigPlugin implements RawConfigAware {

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
