/*
 * Adds a settable, initially null RawConfig field to DingMessageSettingItem through
 * RawConfigAware.
 */
package taurus;

public class RawConfigHolderC2 extends DingMessageSettingItem implements RawConfigAware {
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
