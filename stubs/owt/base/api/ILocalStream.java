/*
 * Stand-in for the conference media engine's (OWT) local stream interface, which no registry
 * serves: a stream from this device's capturer and microphone (LocalStream implements it).
 */
package owt.base.api;

import org.webrtc.mozi.AudioSink;

import owt.base.VideoCapturer;

public interface ILocalStream extends IStream {

    /** Hears the microphone level when it changes noticeably. */
    interface VolumeListener {
        void onVolume(int volume);
    }

    int getVolume();

    void setVolumeListener(VolumeListener volumeListener);

    void addAudioSink(AudioSink audioSink);

    void removeAudioSink(AudioSink audioSink);

    void refresh(VideoCapturer videoCapturer);

    void dispose();
}
