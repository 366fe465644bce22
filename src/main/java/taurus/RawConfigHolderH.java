/*
 * Adds a settable, initially null RawConfig field to EfficientModeSettingItem through
 * RawConfigAware.
 */
package taurus;

public class RawConfigHolderH extends EfficientModeSettingItem implements RawConfigAware {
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
