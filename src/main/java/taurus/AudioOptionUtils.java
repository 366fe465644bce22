/*
 * The audio recordings active on the device, read when the meeting's audio-device event handler is made:
 * when the microphone then fails to start and a recording was listed, the failure dialog says the
 * microphone is held by another app. Read from AudioManager's active recording configurations
 * (API 24 and up); earlier systems list none.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class AudioOptionUtils {

    /** One active recording: its audio source and audio session. */
    public static class AudioOption {
        public final int audioSource;
        public final int sessionId;

        AudioOption(int audioSource, int sessionId) {
            this.audioSource = audioSource;
            this.sessionId = sessionId;
        }
    }

    public static List<AudioOption> listAudioOptions(Context context) {
        List<AudioOption> options = new ArrayList<>();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return options;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return options;
        }
        List<AudioRecordingConfiguration> configs = audioManager.getActiveRecordingConfigurations();
        if (configs != null) {
            for (AudioRecordingConfiguration config : configs) {
                options.add(new AudioOption(config.getClientAudioSource(), config.getClientAudioSessionId()));
            }
        }
        return options;
    }
}
