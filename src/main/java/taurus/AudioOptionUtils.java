/*
 * The audio recordings active on the device, read when the meeting's audio-device event handler is made:
 * when the microphone then fails to start and a recording was listed, the failure dialog says the
 * microphone is held by another app. Read through RecordingAppUtils (API 24 and up); earlier
 * systems list none.
 */
package taurus;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AudioOptionUtils {

    /** One active recording: its audio source and audio session, as RecordingAppUtils reads it. */
    public static class AudioOption extends RecordingAppUtils.RecordingApp {
        AudioOption(RecordingAppUtils.RecordingApp app) {
            super(app.audioSource, app.sessionId);
        }
    }

    public static List<AudioOption> listAudioOptions(Context context) {
        List<AudioOption> options = new ArrayList<>();
        for (RecordingAppUtils.RecordingApp app : RecordingAppUtils.getRecordingApps(context)) {
            options.add(new AudioOption(app));
        }
        return options;
    }
}
