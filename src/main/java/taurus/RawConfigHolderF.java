/*
 * Adds a settable, initially null RawConfig field to SpecialMessageSettingItem through
 * RawConfigAware.
 */
package taurus;

public class RawConfigHolderF extends SpecialMessageSettingItem implements RawConfigAware {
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
