/*
 * Adds a settable, initially null RawConfig field to NormalMessageSettingItem through
 * RawConfigAware.
 */
package taurus;

public class RawConfigHolderE extends NormalMessageSettingItem implements RawConfigAware {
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
