/*
 * Gives the inherited work-notification setting item a raw configuration slot that the framework
 * can set and read back; it stays null until set.
 */
package taurus;

public class ConfigAwareComponent extends WorkNotificationSettingItem implements RawConfigAware {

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
