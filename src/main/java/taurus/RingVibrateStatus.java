/*
 * The phone's ring and vibrate settings at one moment (the ringer mode, and for a ringing phone the
 * system's "vibrate when ringing"), which the call alert statistics record with each alert.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

public final class RingVibrateStatus {

    private final boolean ringMode;
    private final boolean vibrateMode;

    private RingVibrateStatus(boolean ringMode, boolean vibrateMode) {
        this.ringMode = ringMode;
        this.vibrateMode = vibrateMode;
    }

    public static RingVibrateStatus of(Context context) {
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return new RingVibrateStatus(false, false);
        }
        int mode = audioManager.getRingerMode();
        boolean ring = mode == AudioManager.RINGER_MODE_NORMAL;
        boolean vibrate = mode == AudioManager.RINGER_MODE_VIBRATE
                || (ring && Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0) == 1);
        return new RingVibrateStatus(ring, vibrate);
    }

    public boolean isRingMode() {
        return ringMode;
    }

    public boolean isVibrateMode() {
        return vibrateMode;
    }
}
