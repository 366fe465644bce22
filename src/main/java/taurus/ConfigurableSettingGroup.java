/*
 * Adds to FixAllSettingItem a RawConfig slot that setRawConfig fills and getRawConfig returns; it
 * is null until set.
 */
package taurus;

public class ConfigurableSettingGroup extends FixAllSettingItem implements RawConfigAware {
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
