/*
 * Stand-in for the speech recogniser engine that TranscriberFactory hands out (the recogniser
 * engine is not part of this program). It recognises nothing: a start is answered with an error
 * telling that no engine is present, followed by the stop, so that a caller's transcription ends
 * at once and no text is ever reported that was not spoken.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface;

public class VoiceTranscriberImpl implements VoiceTranscriberInterface {
    private static final String TAG = "VoiceTranscriberImpl";

    public static final int ERROR_NO_ENGINE = -1;

    private TranscribeListener listener;
    private boolean running;

    @Override
    public void setTranscribeListener(TranscribeListener listener) {
        this.listener = listener;
    }

    @Override
    public void startTranscribe(TranscribeConfig config) {
        RecordLog.info(TAG, "startTranscribe: no speech recogniser engine");
        running = true;
        TranscribeListener l = listener;
        if (l != null) {
            l.onError(ERROR_NO_ENGINE, "speech recogniser engine unavailable");
        }
        stopTranscribe();
    }

    @Override
    public void stopTranscribe() {
        if (!running) {
            return;
        }
        running = false;
        TranscribeListener l = listener;
        if (l != null) {
            l.onStop();
        }
    }
}
