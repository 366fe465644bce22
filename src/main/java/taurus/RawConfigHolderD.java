/*
 * Adds a settable, initially null RawConfig field to MineMessageSettingItem through
 * RawConfigAware.
 */
package taurus;

public class RawConfigHolderD extends MineMessageSettingItem implements RawConfigAware {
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
