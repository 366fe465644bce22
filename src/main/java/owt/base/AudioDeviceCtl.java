/*
 * Controls audio capture, playback and mute on the peer connection factory obtained through
 * PCFactoryProxy, and forwards device options, volume, tones and external audio sources to it.
 * Start, stop and mute calls go through per-state membership lists, so a repeated start or mute
 * reaches the factory once, and the matching stop or unmute reaches it only when its list becomes
 * empty. A lock-guarded flag makes startRecording and startPlaying do nothing while the customized
 * audio device is selected. Mute changes run on the controller's own OwtTaskExecutor, and
 * listeners hear when external audio sources are created or released.
 */
package owt.base;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.mozi.audio.ExternalAudioSource;
import org.webrtc.mozi.voiceengine.WebRtcAudioRecord;
import org.webrtc.mozi.voiceengine.WebRtcAudioUtils;

import owt.base.api.IAudioDeviceCtl;
import owt.base.api.ICustomizedAudioDevice;
import owt.base.utils.CollectionUtils;

public class AudioDeviceCtl implements IAudioDeviceCtl {


    /**
     * Controllers currently recording, playing or muted; the factory is started, stopped, muted or
     * unmuted on transitions of these lists, and the copy-on-write type allows reads while another
     * thread changes them.
     */
    private List<AudioDeviceCtl> sRecordingCtrls = new CopyOnWriteArrayList<>();
    private List<AudioDeviceCtl> sPlayingCtrls = new CopyOnWriteArrayList<>();
    private List<AudioDeviceCtl> sMutingCtrls = new CopyOnWriteArrayList<>();

    private final OwtTaskExecutor taskExecutor;
    /**
     * Copy-on-write so createExternalAudioSource and releaseExternalAudioSource can iterate while
     * listeners are added or removed on other threads.
     */
    private final List<IExternalAudioSourceListener> externalAudioSourceListeners;

    private final OwtSessionConfig sessionConfig;
    private final PCFactoryProxy pcFactoryProxy;
    private final ICustomizedAudioDevice customizedAudioDevice;

    /**
     * Read and written only under lock; while true, start requests are dropped.
     */
    private boolean useCustomizedAudioDevice;

    private final Object lock = new Object();

    private AudioDeviceCtl(OwtSessionConfig sessionConfig,
                                     PCFactoryProxy pcFactoryProxy) {
        super();
        taskExecutor = new OwtTaskExecutor();
        externalAudioSourceListeners = new CopyOnWriteArrayList<>();
        useCustomizedAudioDevice = false;
        this.sessionConfig = sessionConfig;
        this.pcFactoryProxy = pcFactoryProxy;
        customizedAudioDevice = new CustomizedAudioDeviceImpl(this.pcFactoryProxy);
    }

    public static AudioDeviceCtl create(OwtSessionConfig sessionConfig,
                                                  PCFactoryProxy pcFactoryProxy) {
        return new AudioDeviceCtl(sessionConfig, pcFactoryProxy);
    }

    /**
     * The flag is read under the lock but the start itself runs outside it; with the customized
     * device selected the call returns without touching the list or the factory, while
     * stopRecording has no such check, so a stop still goes through.
     */
    @Override
    public void startRecording() {
        synchronized (lock) {
            if (useCustomizedAudioDevice) {
                return;
            }
        }
        startRecording(this);
    }

    @Override
    public void stopRecording() {
        stopRecording(this);
    }

    @Override
    public void startPlaying() {
        synchronized (lock) {
            if (useCustomizedAudioDevice) {
                return;
            }
        }
        startPlaying(this);
    }

    @Override
    public void stopPlaying() {
        stopPlaying(this);
    }

    @Override
    public int switchAudioDeviceOption(int mode) {
        return pcFactoryProxy.getPeerConnectionFactory().switchAudioDeviceOption(mode);
    }

    @Override
    public int getAudioDeviceOptionIndex() {
        return pcFactoryProxy.getPeerConnectionFactory().getAudioDeviceOptionIndex();
    }

    @Override
    public int getAudioDeviceOptionSize() {
        return pcFactoryProxy.getPeerConnectionFactory().getAudioDeviceOptionSize();
    }

    @Override
    public ICustomizedAudioDevice getCustomizedAudioDevice() {
        return customizedAudioDevice;
    }

    /**
     * The flag is set before the customized device is told, so start calls made from here on
     * already see the new choice.
     */
    @Override
    public void selectCustomizedAudioDevice(boolean enable) {
        synchronized (lock) {
            useCustomizedAudioDevice = enable;
        }
        customizedAudioDevice.enableCustomizedAudioDevice(enable);
    }

    @Override
    public void logAudioState(String prefix) {
        WebRtcAudioUtils.logAudioState(prefix);
    }

    /**
     * Releases the customized device first, then stops capture and playback, and finally hands an
     * unmute with sync false to the task executor, which takes this controller out of the muting
     * list.
     */
    @Override
    public void release() {
        customizedAudioDevice.release();
        stopRecording();
        stopPlaying();
        muteRecordedData(false);
    }

    @Override
    public int setStreamVolumeGain(int volumeGain, float adjustment) {
        return pcFactoryProxy.getPeerConnectionFactory().setStreamVolumeGain(volumeGain, adjustment);
    }

    /**
     * The factory call receives a fixed first argument ahead of channels and sample rate; every
     * registered listener is then told of the new source before it is returned.
     */
    @Override
    public ExternalAudioSource
    createExternalAudioSource(int channels, int sampleRate) {
        ExternalAudioSource externalAudioSource = pcFactoryProxy.getPeerConnectionFactory().
                createExternalAudioSource(2, channels, sampleRate);
        for (IExternalAudioSourceListener listener : externalAudioSourceListeners) {
            listener.onExternalAudioSourceAdd(externalAudioSource);
        }
        return externalAudioSource;
    }

    /**
     * A null source is ignored; otherwise the factory release happens before listeners are told of
     * the removal.
     */
    @Override
    public void releaseExternalAudioSource(ExternalAudioSource externalAudioSource) {
        if (null == externalAudioSource) {
            return;
        }
        pcFactoryProxy.getPeerConnectionFactory().releaseExternalAudioSource(externalAudioSource);
        for (IExternalAudioSourceListener listener : externalAudioSourceListeners) {
            listener.onExternalAudioSourceRemove(externalAudioSource);
        }
    }

    /**
     * Same factory call as createExternalAudioSource but without notifying listeners; the release
     * counterpart below likewise skips the listeners and the null check.
     */
    public ExternalAudioSource
    createExternalAudioSourceOld(int channels, int sampleRate) {
        return pcFactoryProxy.getPeerConnectionFactory().createExternalAudioSource(2, channels, sampleRate);
    }

    public void releaseExternalAudioSourceOld(ExternalAudioSource externalAudioSource) {
        pcFactoryProxy.getPeerConnectionFactory().releaseExternalAudioSource(externalAudioSource);
    }

    @Override
    public void addExternalAudioSourceListener(IExternalAudioSourceListener externalAudioSourceListener) {

        // Null and already registered listeners are skipped.
        if (null != externalAudioSourceListener && !externalAudioSourceListeners.contains
                (externalAudioSourceListener)) {
            externalAudioSourceListeners.add(externalAudioSourceListener);
        }
    }

    @Override
    public void removeExternalAudioSourceListener(IExternalAudioSourceListener
                                                          externalAudioSourceListener) {
        if (externalAudioSourceListener != null) {
            externalAudioSourceListeners.remove(externalAudioSourceListener);
        }
    }

    @Override
    public void updateAudioDeviceConfig(String data) {
        pcFactoryProxy.getMcsConfig().updateAudioDeviceConfig(data);
    }

    @Override
    public void muteRecordedData(boolean muted) {
        muteRecordedData(muted, false);
    }

    /**
     * The runnable captures this controller and runs on the task executor with the given sync
     * flag; muting adds it to the muting list, unmuting removes it.
     */
    @Override
    public void muteRecordedData(final boolean muted, boolean sync) {
        taskExecutor.execute("muteRecordedData", new Runnable() {
            @Override
            public void run() {
                if (muted) {
                    muteRecording(AudioDeviceCtl.this);
                } else {
                    unMuteRecording(AudioDeviceCtl.this);
                }
            }
        }, sync);
    }

    @Override
    public int playTone(int tone) {
        return pcFactoryProxy.getPeerConnectionFactory().playTone(tone);
    }

    /**
     * Starts factory capture only when the controller is newly added. Example: startRecording
     * twice, then stopRecording once, calls the factory's startRecording once and its
     * stopRecording once.
     */
    void startRecording(AudioDeviceCtl audioDeviceCtl) {
        if (audioDeviceCtl != null && !sRecordingCtrls.contains(audioDeviceCtl)) {
            sRecordingCtrls.add(audioDeviceCtl);
            pcFactoryProxy.getPeerConnectionFactory().startRecording();
        }
    }

    /**
     * Removes the controller and stops factory capture only once the list is empty; null, or a
     * controller not in the list, changes nothing.
     */
    void stopRecording(AudioDeviceCtl audioDeviceCtl) {
        if (audioDeviceCtl != null && sRecordingCtrls.contains(audioDeviceCtl)) {
            sRecordingCtrls.remove(audioDeviceCtl);
            if (CollectionUtils.isEmpty(sRecordingCtrls)) {
                pcFactoryProxy.getPeerConnectionFactory().stopRecording();
            }
        }
    }

    void startPlaying(AudioDeviceCtl audioDeviceCtl) {
        if (audioDeviceCtl != null && !sPlayingCtrls.contains(audioDeviceCtl)) {
            sPlayingCtrls.add(audioDeviceCtl);
            pcFactoryProxy.getPeerConnectionFactory().startPlaying();
        }
    }

    void stopPlaying(AudioDeviceCtl audioDeviceCtl) {
        if (audioDeviceCtl != null && sPlayingCtrls.contains(audioDeviceCtl)) {
            sPlayingCtrls.remove(audioDeviceCtl);
            if (CollectionUtils.isEmpty(sPlayingCtrls)) {
                pcFactoryProxy.getPeerConnectionFactory().stopPlaying();
            }
        }
    }

    /**
     * Mute follows the same rule: true reaches the factory when a controller joins the list, and
     * false only when the last one leaves in unMuteRecording.
     */
    void muteRecording(AudioDeviceCtl audioDeviceCtl) {
        if (audioDeviceCtl != null && !sMutingCtrls.contains(audioDeviceCtl)) {
            sMutingCtrls.add(audioDeviceCtl);
            pcFactoryProxy.getPeerConnectionFactory().muteRecordedData(true);
        }
    }

    void unMuteRecording(AudioDeviceCtl audioDeviceCtl) {
        if (audioDeviceCtl != null && sMutingCtrls.contains(audioDeviceCtl)) {
            sMutingCtrls.remove(audioDeviceCtl);
            if (CollectionUtils.isEmpty(sMutingCtrls)) {
                pcFactoryProxy.getPeerConnectionFactory().muteRecordedData(false);
            }
        }
    }

    @Override
    public void initAudioOptions(boolean hasSpeaker, boolean hasMic, boolean hasVoip, String audioOptions) {
        pcFactoryProxy.getPeerConnectionFactory().initAudioOptions(hasSpeaker, hasMic, hasVoip, audioOptions);
    }

    @Override
    public void resetAudioRecordingOrPlaying(boolean isRecording, boolean isPlaying) {
        pcFactoryProxy.getPeerConnectionFactory().resetAudioRecordingOrPlaying(isRecording, isPlaying);
    }

    @Override
    public void enableSfuAudioMixer(boolean enable) {
        pcFactoryProxy.getPeerConnectionFactory().enableSfuAudioMixer(enable);
    }

    /**
     * Reflects the recording list kept by the start and stop methods above, not a query of the
     * factory.
     */
    public boolean isAudioRecordEnabled() {
        return !sRecordingCtrls.isEmpty();
    }

    public boolean isAudioPlayEnabled() {
        return !sPlayingCtrls.isEmpty();
    }

    /**
     * Static and process-wide: null clears the delegate installed in WebRtcAudioRecord, and
     * anything else is wrapped in an adapter that forwards each of the five calls and its result
     * unchanged.
     */
    public static void setAudioRecordDelegate(final IAudioRecordDelegate audioRecordDelegate){
        if(audioRecordDelegate == null){
            WebRtcAudioRecord.setAudioRecordDelegate(null);
            return;
        }
        WebRtcAudioRecord.setAudioRecordDelegate(new WebRtcAudioRecord.IAudioRecordDelegate() {
            @Override
            public int initRecording(int sampleRate, int channels, int bytesPerSample) {
                return audioRecordDelegate.
                        initRecording(sampleRate, channels,bytesPerSample);
            }
            @Override
            public boolean startRecording(){
                return audioRecordDelegate.startRecording();
            }
            @Override
            public int read(ByteBuffer byteBuffer, int capacityInBytes){
                return audioRecordDelegate.read(byteBuffer, capacityInBytes);
            }
            @Override
            public boolean stopRecording(){
                return audioRecordDelegate.stopRecording();
            }

            @Override
            public void release(){
                audioRecordDelegate.release();
            }
        });
    }

    /**
     * Methods mirror WebRtcAudioRecord.IAudioRecordDelegate one to one, so the adapter in
     * setAudioRecordDelegate passes each through; a change here must be matched there.
     */
    public interface IAudioRecordDelegate{
        int initRecording(int sampleRate, int channels, int bytesPerSample);
        boolean startRecording();
        int read(ByteBuffer byteBuffer, int capacityInBytes);
        boolean stopRecording();
        void release();
    }

}
