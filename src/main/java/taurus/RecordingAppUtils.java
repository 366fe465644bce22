/*
 * Lists the recordings active on the device (Android N and later) from the audio manager's
 * recording configurations, so the audio-energy controller can log how many recorders run
 * besides the conference.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class RecordingAppUtils {

    /** One active recording: its audio source and audio session id. */
    public static class RecordingApp {
        public final int audioSource;
        public final int sessionId;

        RecordingApp(int audioSource, int sessionId) {
            this.audioSource = audioSource;
            this.sessionId = sessionId;
        }

        @Override
        public String toString() {
            return "RecordingApp{source=" + audioSource + ", session=" + sessionId + "}";
        }
    }

    private RecordingAppUtils() {
    }

    /** Empty before Android N or without an audio manager. */
    public static List<RecordingApp> getRecordingApps(Context context) {
        List<RecordingApp> apps = new ArrayList<>();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return apps;
        }
        List<AudioRecordingConfiguration> configs = am.getActiveRecordingConfigurations();
        if (configs != null) {
            for (AudioRecordingConfiguration config : configs) {
                apps.add(new RecordingApp(config.getClientAudioSource(), config.getClientAudioSessionId()));
            }
        }
        return apps;
    }
}
