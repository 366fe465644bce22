/*
 * Stand-in for the conference media engine's (OWT) audio processing control interface, which no
 * registry serves (AudioProcessingCtl implements it); sync runs the change before returning.
 */
package owt.base.api;

import owt.base.Audio3AConfig;

public interface IAudioProcessCtl {
    void enableLighting(boolean enable, String filePath, boolean sync);

    void enableNoiseSuppression(boolean enable, boolean sync);

    void enableAutoGainControl(boolean enable, boolean sync);

    void enableEchoCancellation(boolean enable, boolean sync);

    void enableHowlingDetection(boolean enable, boolean sync);

    void enableEhanceNoiseSuppression(boolean enable, boolean sync);

    void enableMusicMode(boolean enable, boolean sync);

    void enableVadReport(boolean enable, boolean sync);

    void enableRenderIntelligibility(boolean enable, boolean sync);

    void updateClientAudioConfig(String data, boolean sync);

    void setAudio3AConfig(Audio3AConfig config, boolean sync);

    Audio3AConfig getAudio3AConfig();
}
