/*
 * Stand-in for the media engine's (WebRTC fork) built-in audio device module, which no registry
 * serves; the audio devices are driven by the native engine, which is not rebuilt.
 */
package org.webrtc.mozi.audio;

public class LegacyAudioDeviceModule implements AudioDeviceModule {
    @Override
    public void release() {
        org.webrtc.mozi.Logging.d("LegacyAudioDeviceModule", "released");
    }
}
