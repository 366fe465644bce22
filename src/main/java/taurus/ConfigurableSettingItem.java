/*
 * Adds to AutoLandscapeSettingItem a RawConfig slot that setRawConfig fills and getRawConfig
 * returns; it stays null until set.
 */
package taurus;

public class ConfigurableSettingItem extends AutoLandscapeSettingItem implements RawConfigAware {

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
