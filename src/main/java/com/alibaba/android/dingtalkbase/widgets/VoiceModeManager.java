/*
 * Where voice is played: the loudspeaker, the earpiece or a bluetooth headset. setVoiceMode
 * routes the device's audio accordingly and remembers the choice, which getVoiceMode gives back.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public final class VoiceModeManager {

    public enum VoiceMode {
        Speaker,
        EarPhone,
        BluetoothHeadset
    }

    private static final String PREFS = "voice_mode";
    private static final String KEY_MODE = "mode";

    private VoiceModeManager() {
    }

    public static void setVoiceMode(Context context, VoiceMode mode) {
        if (context == null || mode == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            switch (mode) {
                case Speaker:
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setSpeakerphoneOn(true);
                    break;
                case EarPhone:
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setSpeakerphoneOn(false);
                    break;
                case BluetoothHeadset:
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.startBluetoothSco();
                    audioManager.setBluetoothScoOn(true);
                    break;
                default:
                    break;
            }
        }
        prefs(context).edit().putString(KEY_MODE, mode.name()).apply();
    }

    public static VoiceMode getVoiceMode(Context context) {
        if (context == null) {
            return VoiceMode.Speaker;
        }
        String name = prefs(context).getString(KEY_MODE, VoiceMode.Speaker.name());
        try {
            return VoiceMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return VoiceMode.Speaker;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
