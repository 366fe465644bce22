/*
 * Adds a RawConfig slot to the layout setting item; the getter returns the last value set, or null
 * before any set.
 */
package taurus;

public class LayoutRawSettingItem extends LayoutSettingItem implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
