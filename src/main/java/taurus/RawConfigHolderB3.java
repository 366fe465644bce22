/*
 * Adds a settable, initially null RawConfig field to ImNotificationSettingItem through
 * RawConfigAware.
 */
package taurus;

public class RawConfigHolderB3 extends ImNotificationSettingItem implements RawConfigAware {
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
