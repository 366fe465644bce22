/*
 * Combines an audio device controller and an audio processing controller behind one
 * IAudioProcessAndDeviceCtlWrap. Every device, playback, mute, external source and option call is
 * forwarded unchanged to the device controller. Every enable or 3A config call goes to the
 * processing controller with its sync flag. The wrapper keeps no state beyond the two references,
 * so ordering, idempotence and threading are whatever the delegates provide.
 */
package owt.base;

import org.webrtc.mozi.audio.ExternalAudioSource;

import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessAndDeviceCtlWrap;
import owt.base.api.IAudioProcessCtl;
import owt.base.api.ICustomizedAudioDevice;

public class AudioProcessAndDeviceCtlWrapImpl implements IAudioProcessAndDeviceCtlWrap {

    private final IAudioDeviceCtl mAudioDeviceCtl;
    private final IAudioProcessCtl mAudioProcessCtl;

    /**
     * Neither reference is checked for null; a null one makes every call routed to it throw
     * NullPointerException.
     */
    public AudioProcessAndDeviceCtlWrapImpl(IAudioDeviceCtl audioDeviceCtl, IAudioProcessCtl audioProcessCtl) {
        mAudioDeviceCtl = audioDeviceCtl;
        mAudioProcessCtl = audioProcessCtl;
    }

    /**
     * With AudioDeviceCtl as delegate this is ignored while the customized device is selected;
     * stop calls are always passed on.
     */
    @Override
    public void startRecording() {
        mAudioDeviceCtl.startRecording();
    }

    @Override
    public void stopRecording() {
        mAudioDeviceCtl.stopRecording();
    }

    @Override
    public void startPlaying() {
        mAudioDeviceCtl.startPlaying();
    }

    @Override
    public void stopPlaying() {
        mAudioDeviceCtl.stopPlaying();
    }

    /**
     * Only the device controller is released; the processing controller is left untouched.
     */
    @Override
    public void release() {
        mAudioDeviceCtl.release();
    }

    /**
     * The single-argument form leaves the sync choice to the delegate; AudioDeviceCtl treats it as
     * sync false.
     */
    @Override
    public void muteRecordedData(boolean isMuted) {
        mAudioDeviceCtl.muteRecordedData(isMuted);
    }

    @Override
    public void muteRecordedData(boolean isMuted, boolean sync) {
        mAudioDeviceCtl.muteRecordedData(isMuted, sync);
    }

    @Override
    public int playTone(int mode) {
        return mAudioDeviceCtl.playTone(mode);
    }

    @Override
    public int setStreamVolumeGain(int streamId, float gainInDb) {
        return mAudioDeviceCtl.setStreamVolumeGain(streamId, gainInDb);
    }

    @Override
    public ExternalAudioSource createExternalAudioSource(int sampleRate, int channels) {
        return mAudioDeviceCtl.createExternalAudioSource(sampleRate, channels);
    }

    @Override
    public void releaseExternalAudioSource(ExternalAudioSource source) {
        mAudioDeviceCtl.releaseExternalAudioSource(source);
    }

    /**
     * Listeners registered here are told by the device controller when sources are created or
     * released through it.
     */
    @Override
    public void addExternalAudioSourceListener(IAudioDeviceCtl.IExternalAudioSourceListener source) {
        mAudioDeviceCtl.addExternalAudioSourceListener(source);
    }

    @Override
    public void removeExternalAudioSourceListener(IAudioDeviceCtl.IExternalAudioSourceListener source) {
        mAudioDeviceCtl.removeExternalAudioSourceListener(source);
    }

    @Override
    public void updateAudioDeviceConfig(String config) {
        mAudioDeviceCtl.updateAudioDeviceConfig(config);
    }

    @Override
    public void initAudioOptions(boolean hasSpeaker, boolean hasMic, boolean hasVoip, String audioOptions) {
        mAudioDeviceCtl.initAudioOptions(hasSpeaker, hasMic, hasVoip, audioOptions);
    }

    /**
     * Switch, index and size all return the factory's int result unchanged through the device
     * controller.
     */
    @Override
    public int switchAudioDeviceOption(int mode) {
        return mAudioDeviceCtl.switchAudioDeviceOption(mode);
    }

    @Override
    public int getAudioDeviceOptionIndex() {
        return mAudioDeviceCtl.getAudioDeviceOptionIndex();
    }

    @Override
    public int getAudioDeviceOptionSize() {
        return mAudioDeviceCtl.getAudioDeviceOptionSize();
    }

    @Override
    public ICustomizedAudioDevice getCustomizedAudioDevice() {
        return mAudioDeviceCtl.getCustomizedAudioDevice();
    }

    @Override
    public void selectCustomizedAudioDevice(boolean enable) {
        mAudioDeviceCtl.selectCustomizedAudioDevice(enable);
    }

    @Override
    public void logAudioState(String prefix) {
        mAudioDeviceCtl.logAudioState(prefix);
    }

    @Override
    public void resetAudioRecordingOrPlaying(boolean isRecording, boolean isPlaying) {
        mAudioDeviceCtl.resetAudioRecordingOrPlaying(isRecording, isPlaying);
    }

    @Override
    public void enableSfuAudioMixer(boolean enable) {
        mAudioDeviceCtl.enableSfuAudioMixer(enable);
    }

    /**
     * Processing calls keep the caller's sync flag, which AudioProcessingCtl hands to its shared
     * task executor.
     */
    @Override
    public void enableLighting(boolean enable, String modelPath, boolean sync) {
        mAudioProcessCtl.enableLighting(enable, modelPath, sync);
    }

    /**
     * With AudioProcessingCtl as delegate, enabling is dropped when a stored 3A config turns
     * software ANC off; disabling always passes.
     */
    @Override
    public void enableNoiseSuppression(boolean enable, boolean sync) {
        mAudioProcessCtl.enableNoiseSuppression(enable, sync);
    }

    @Override
    public void enableAutoGainControl(boolean enable, boolean sync) {
        mAudioProcessCtl.enableAutoGainControl(enable, sync);
    }

    @Override
    public void enableEchoCancellation(boolean enable, boolean sync) {
        mAudioProcessCtl.enableEchoCancellation(enable, sync);
    }

    @Override
    public void enableHowlingDetection(boolean enable, boolean sync) {
        mAudioProcessCtl.enableHowlingDetection(enable, sync);
    }

    @Override
    public void enableEhanceNoiseSuppression(boolean enable, boolean sync) {
        mAudioProcessCtl.enableEhanceNoiseSuppression(enable, sync);
    }

    @Override
    public void enableMusicMode(boolean enable, boolean sync) {
        mAudioProcessCtl.enableMusicMode(enable, sync);
    }

    @Override
    public void enableVadReport(boolean enable, boolean sync) {
        mAudioProcessCtl.enableVadReport(enable, sync);
    }

    @Override
    public void enableRenderIntelligibility(boolean enable, boolean sync) {
        mAudioProcessCtl.enableRenderIntelligibility(enable, sync);
    }

    @Override
    public void updateClientAudioConfig(String data, boolean sync) {
        mAudioProcessCtl.updateClientAudioConfig(data, sync);
    }

    /**
     * Stores the config in the processing controller and reapplies AGC, ANC and AEC from it, so
     * later enable calls are checked against it.
     */
    @Override
    public void setAudio3AConfig(Audio3AConfig audio3AConfig, boolean sync) {
        mAudioProcessCtl.setAudio3AConfig(audio3AConfig, sync);
    }

    /**
     * Returns what the processing controller stored, which is null before any setAudio3AConfig
     * when the delegate is AudioProcessingCtl.
     */
    @Override
    public Audio3AConfig getAudio3AConfig() {
        return mAudioProcessCtl.getAudio3AConfig();
    }
}
