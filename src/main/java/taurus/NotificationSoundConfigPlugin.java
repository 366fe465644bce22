/*
 * Runs the same notification-sound availability check as NotificationSoundPlugin and also holds a
 * RawConfig. getRawConfig returns null until setRawConfig is called.
 */
package taurus;

@SuppressWarnings("unused")
public class NotificationSoundConfigPlugin extends NotificationSoundPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
