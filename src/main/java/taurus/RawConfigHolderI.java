/*
 * Adds a settable, initially null RawConfig field to FontSizeSettingItem through RawConfigAware.
 */
package taurus;

public class RawConfigHolderI extends FontSizeSettingItem implements RawConfigAware {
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
