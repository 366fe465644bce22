/*
 * Picks the icon, enabled and selected state, and display name for the current audio output
 * device. updateAudioView chooses an icon through getIconRes and marks the view selected when
 * isExternalOutput is true for Speaker, Bluetooth or WiredHeadset; getDeviceName gives the
 * matching label.
 */
package taurus;

import android.widget.TextView;

import com.alibaba.android.mozisdk.conf.AudioType;

/**
 * Audio device views
 */
public class AudioDeviceViews {

    public static void updateAudioView(TextView audioView, AudioType type, boolean enableOutputClick) {
        if (audioView == null || type == null) {
            return;
        }

        // enableOutputClick is passed on as forSpeakerMode, so it only chooses between the two
        // icon sets.
        int icon = getIconRes(type, enableOutputClick);
        // The icon is a string resource id, so setText(int) shows that resource's text.
        audioView.setText(icon);
        // The view is enabled here whichever device is active.
        audioView.setEnabled(true);
        boolean isExternal = isExternalOutput(type);
        audioView.setSelected(isExternal);
    }

    public static int getIconRes(AudioType selfAudioDevice, boolean forSpeakerMode) {
        if (forSpeakerMode) {
            return getSpeakerModeIcon(selfAudioDevice);
        } else {
            return getDeviceIcon(selfAudioDevice);
        }
    }

    /**
     * Receiver has no case here and falls into default, so it shows the speaker icon in this set.
     */
    private static int getDeviceIcon(AudioType selfAudioDevice) {
        if (selfAudioDevice == null) {
            return ConfResources.StringIds.icon_speakeron_fill;
        }

        switch (selfAudioDevice) {
            case WiredHeadset:
                return ConfResources.StringIds.icon_headset_line;
            case Bluetooth:
                return ConfResources.StringIds.icon_bluetooth_line;
            case Speaker:
            default:
                return ConfResources.StringIds.icon_speakeron_fill;
        }
    }

    /**
     * Only this set has a Receiver icon; null and Speaker both give TL_speaker_24.
     */
    private static int getSpeakerModeIcon(AudioType selfAudioDevice) {
        if (selfAudioDevice == null) {
            return ConfResources.StringIds.TL_speaker_24;
        }

        switch (selfAudioDevice) {
            case WiredHeadset:
                return ConfResources.StringIds.TL_headphones_24;
            case Bluetooth:
                return ConfResources.StringIds.TL_speaker_bluetooth_24;
            case Receiver:
                return ConfResources.StringIds.icon_ear_line;
            case Speaker:
            default:
                return ConfResources.StringIds.TL_speaker_24; // 外放
        }
    }

    /**
     * Receiver and null give false; the other three device types give true.
     */
    public static boolean isExternalOutput(AudioType selfAudioDevice) {
        return (selfAudioDevice == AudioType.Speaker || selfAudioDevice == AudioType.Bluetooth
                || selfAudioDevice == AudioType.WiredHeadset);
    }

    /**
     * Any type not named, including Speaker and null, gets the speaker label.
     */
    public static String getDeviceName(AudioType selfAudioDevice) {
        if (selfAudioDevice == AudioType.WiredHeadset) {
            return StringResolver.resolve(ConfResources.StringIds.dt_conf_audio_device_wired_headset);
        } else if (selfAudioDevice == AudioType.Receiver) {
            return StringResolver.resolve(ConfResources.StringIds.dt_conf_audio_device_receiver);
        } else if (selfAudioDevice == AudioType.Bluetooth) {
            return StringResolver.resolve(ConfResources.StringIds.dt_conf_audio_device_bluetooth);
        } else {
            return StringResolver.resolve(ConfResources.StringIds.dt_conference_voip_speaker_name);
        }
    }
}
