/*
 * One notification sound setting: the sound id (see Sound) and whether notifications of that kind
 * sound at all. NotificationSettingsManager and RingtoneSettings hand these out per category.
 */
package taurus;

public class SoundSetting {

    public final int soundId;
    public final boolean open;

    public SoundSetting(int soundId, boolean open) {
        this.soundId = soundId;
        this.open = open;
    }
}
