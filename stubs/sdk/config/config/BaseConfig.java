/*
 * Stand-in for the partner video SDK (com.ainemo, sdk.*): the settings its audio and video engine
 * reads from the app, which the app's config store answers (capture and playback sample rates,
 * audio source, audio dumps for debugging, the highest resolution it sends).
 */
package sdk.config.config;

public interface BaseConfig {

    boolean isDebugAudioDumpEnabled();

    void setDebugAudioDumpEnabled(boolean audioDumpEnabled);

    int getCaptureSampleRate();

    int getAudioSampleRate();

    boolean isAudioDumpDisabled();

    void setVideoMaxResolutionTx(String videoMaxResolution);

    String getVideoMaxResolutionTx();

    int getAudioSource();
}
