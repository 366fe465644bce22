/*
 * Records speech and turns it into text as it goes: startTranscribe with a config, stopTranscribe
 * to end; the TranscribeListener hears the start, each piece of text, the volume, errors and the
 * stop.
 */
package com.alibaba.android.dingtalkim.base.voice.v2;

import taurus.TranscribeConfig;

public interface VoiceTranscriberInterface {

    void setTranscribeListener(TranscribeListener listener);

    void startTranscribe(TranscribeConfig config);

    void stopTranscribe();

    interface TranscribeListener {
        void onStartTranscribe();

        void onTranscribe(String text);

        void onVolumeChange(int volume);

        void onError(int errorCode, String msg);

        void onStop();
    }
}
