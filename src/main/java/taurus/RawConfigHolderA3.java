/*
 * Adds a settable, initially null RawConfig field to EnhanceNotificationSettingItem through
 * RawConfigAware.
 */
package taurus;

public class RawConfigHolderA3 extends EnhanceNotificationSettingItem implements RawConfigAware {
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
