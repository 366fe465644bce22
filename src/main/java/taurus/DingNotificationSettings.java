/*
 * How a ding arriving in the background sounds: whether it plays a sound and which one, and
 * whether it vibrates. Taken from a notification sound setting: an open setting sounds and
 * vibrates with its sound id.
 */
package taurus;

public class DingNotificationSettings {
    private final SoundSetting soundSetting;

    public DingNotificationSettings(SoundSetting soundSetting) {
        this.soundSetting = soundSetting;
    }

    public boolean isSoundEnabled() {
        return soundSetting.open;
    }

    public boolean isVibrateEnabled() {
        return soundSetting.open;
    }

    public int getSoundType() {
        return soundSetting.soundId;
    }
}
