/*
 * Stand-in for the conference media engine's (OWT) audio device control interface, which no
 * registry serves (AudioDeviceCtl implements it).
 */
package owt.base.api;

import org.webrtc.mozi.audio.ExternalAudioSource;

public interface IAudioDeviceCtl {

    /** Hears external audio sources come and go. */
    interface IExternalAudioSourceListener {
        void onExternalAudioSourceAdd(ExternalAudioSource source);

        void onExternalAudioSourceRemove(ExternalAudioSource source);
    }

    void startRecording();

    void stopRecording();

    void startPlaying();

    void stopPlaying();

    int switchAudioDeviceOption(int mode);

    int getAudioDeviceOptionIndex();

    int getAudioDeviceOptionSize();

    ICustomizedAudioDevice getCustomizedAudioDevice();

    void selectCustomizedAudioDevice(boolean enable);

    void logAudioState(String prefix);

    void release();

    int setStreamVolumeGain(int volumeGain, float adjustment);

    ExternalAudioSource createExternalAudioSource(int channels, int sampleRate);

    void releaseExternalAudioSource(ExternalAudioSource externalAudioSource);

    void addExternalAudioSourceListener(IExternalAudioSourceListener listener);

    void removeExternalAudioSourceListener(IExternalAudioSourceListener listener);

    void updateAudioDeviceConfig(String data);

    void muteRecordedData(boolean muted);

    void muteRecordedData(boolean muted, boolean sync);

    int playTone(int tone);

    void initAudioOptions(boolean hasSpeaker, boolean hasMic, boolean hasVoip, String audioOptions);

    void resetAudioRecordingOrPlaying(boolean isRecording, boolean isPlaying);

    void enableSfuAudioMixer(boolean enable);
}
