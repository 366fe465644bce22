/*
 * Extends the notification plugin with a RawConfig that can be stored and read back, and keeps its
 * show and hide behaviour unchanged.
 */
package taurus;

/**
 * 实现了rawconfig支持的notification plugin。
 */
public class RawConfigNotificationPlugin extends TeleNotificationPlugin implements RawConfigAware {

    /**
     * This stays null until setRawConfig is called, and it is kept exactly as given.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

}
