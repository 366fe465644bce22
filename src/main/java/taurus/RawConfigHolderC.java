/*
 * MeetingNotificationSettingItem extended with a RawConfig field that stays null until
 * setRawConfig stores one; the getter returns that stored reference.
 */
package taurus;

/**
 * MeetingNotificationSettingItem that also holds a RawConfig.
 */
public class RawConfigHolderC extends MeetingNotificationSettingItem implements RawConfigAware {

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
