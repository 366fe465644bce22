/*
 * Connects a client's audio device and its camera capture module to the MediaControl interface.
 * Muting changes the recorded audio data and, in some cases, the audio track of the camera and
 * screen-cast publications. External audio sources reported by the audio device are counted in a
 * list, and the mute state is pushed to the tracks when that list goes from empty to one source or
 * from one source back to empty. The camera capture is looked up once from the client's module
 * registry, and every camera call becomes a no-op when that module is missing. release must be
 * called to unregister the device listener that the constructor adds.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.capture.AbstractCameraCapture;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.mozi.audio.ExternalAudioSource;

import owt.base.MediaConstraints;
import owt.base.OwtSessionConfig;
import owt.base.api.IAudioDeviceCtl;

/**
 * 包含开关摄像头、闪光灯、切换摄像头、开启或关闭语音通道等。
 */
public class AudioMuteController implements IAudioDeviceCtl.IExternalAudioSourceListener, MediaControl {
    private static final String TAG = "McsMediaControl";
    private final McsClient client;
    private final IAudioDeviceCtl audioDevice;
    private final AbstractCameraCapture cameraCapture;
    private final CallConfig connectionConfig;
    private final OwtSessionConfig sessionConfig;
    /**
     * Starts as true, so calling setMuted(true) on a new instance returns early and touches
     * nothing.
     */
    private boolean audioMuted = true;
    /**
     * Changed only inside runnables posted to the main thread; the copy-on-write list lets
     * setMuted read its size from any thread.
     */
    private final List<ExternalAudioSource> externalAudioSources = new CopyOnWriteArrayList<>();
    /**
     * Incremented on every queryStateWithOptions call, whether capture was started or stopped, and
     * returned by getState.
     */
    private AtomicInteger sourceCounter = new AtomicInteger();

    public AudioMuteController(McsClient client, IAudioDeviceCtl audioDevice) {
        // Null when the registry has no AbstractCameraCapture module.
        this.cameraCapture = (AbstractCameraCapture) client.getMediaSettings().findModule(AbstractCameraCapture.class);
        this.connectionConfig = client.getConnectionConfig();
        this.sessionConfig = client.getSessionConfig();
        this.audioDevice = audioDevice;
        // Registers this object with the audio device; release removes it again.
        this.audioDevice.addExternalAudioSourceListener(this);
        this.client = client;
    }


    @Override
    public int getState() {
        return sourceCounter.get();
    }

    @Override
    public int queryState(boolean start) {
        return queryStateWithOptions(start, null);
    }

    @Override
    public int queryStateWithOptions(boolean start, Callback3 options) {
        if (cameraCapture != null) {
            // The options callback is set as the video sink even when it is null, as it is when
            // called through queryState.
            cameraCapture.setVideoSink(options);
            if (start) {
                cameraCapture.startVideoCapture();
            } else {
                cameraCapture.stopVideoCapture();
            }
        }
        // The counter goes up even when there is no camera module; for example, a start followed
        // by a stop makes getState return 2.
        return sourceCounter.incrementAndGet();
    }

    @Override
    public void setMuted(boolean muted) {
        if (this.audioMuted == muted) {
            return;
        }

        // The device receives the negation of muted, and it is called on every real change, with
        // or without external sources.
        audioDevice.muteRecordedData(!muted, true);
        // Control the audio send flow only in two cases :1) mute 2) none of external audio source.
        if (muted || externalAudioSources.size() < 1) {
            // For example, unmuting while one external source is attached skips this call, and the
            // external-source callbacks take care of the tracks instead.
            updateAudioMute(!muted);
        }

        // The flag is stored only after the device and tracks have been updated.
        this.audioMuted = muted;
    }

    /**
     * @param mute if mute audio
     */
    private void updateAudioMute(boolean mute) {
        // A null session means there is nothing published, so nothing is changed.
        PublishApi session = client.checkDestroyed();
        if (session != null) {
            // The gray key decides the test for each track: whether its audio track is muted, or
            // whether the stream type is publishing at all.
            if (client.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.FIX_AUDIO_MUTE_06_15_ANDROID)) {
                if (session.isTrackMuted(McsStream.CAMERA_TYPE, MediaConstraints.TrackKind.AUDIO)) {
                    session.muteTrack(McsStream.CAMERA_TYPE, mute,
                            MediaConstraints.TrackKind.AUDIO, null);
                }

                if (session.isTrackMuted(McsStream.SCREEN_CAST_TYPE, MediaConstraints.TrackKind.AUDIO)) {
                    session.muteTrack(McsStream.SCREEN_CAST_TYPE, mute,
                            MediaConstraints.TrackKind.AUDIO, null);
                }
            } else {
                if (session.isPublishing(McsStream.CAMERA_TYPE)) {
                    session.muteTrack(McsStream.CAMERA_TYPE, mute,
                            MediaConstraints.TrackKind.AUDIO, null);
                }

                if (session.isPublishing(McsStream.SCREEN_CAST_TYPE)) {
                    session.muteTrack(McsStream.SCREEN_CAST_TYPE, mute,
                            MediaConstraints.TrackKind.AUDIO, null);
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean muted) {
        if (cameraCapture != null) {
            // Only forwards the flag to the camera's flash setting.
            cameraCapture.setFlashEnabled(muted);
        }
    }

    @Override
    public void setMutedWithOptions(boolean muted, Callback3 callback) {
        // Compared with isActive, which reports the camera's doStartAudioCapture; only when they
        // differ is the callback removed as a video sink.
        if (muted == isActive()) {
            return;
        }
        if (cameraCapture != null) {
            cameraCapture.removeVideoSink(callback);
        }
    }

    @Override
    public void applySource(CameraIntent intent, Callback3 callback) {
        if (cameraCapture != null) {
            cameraCapture.startPreview(intent, callback);
        }
    }

    @Override
    public void setState(int cameraId) {
        if (cameraCapture != null) {
            cameraCapture.setCameraIndex(cameraId);
        }
    }

    @Override
    public void setLocked(boolean isMirror) {
        if (cameraCapture != null) {
            cameraCapture.setMirror(isMirror);
        }
    }

    @Override
    public void setHidden(boolean state) {
        if (cameraCapture != null) {
            cameraCapture.setTorch(state);
        }
    }

    @Override
    public boolean isMuted() {
        // False when there is no camera module; otherwise it is the capture's doStopVideoCapture
        // result, and the same pattern holds for the next two methods.
        return cameraCapture != null && cameraCapture.doStopVideoCapture();
    }

    @Override
    public boolean isActive() {
        return cameraCapture != null && cameraCapture.doStartAudioCapture();
    }

    @Override
    public boolean isLocked() {
        return cameraCapture != null && cameraCapture.doStopAudioCapture();
    }

    /**
     * The camera capture's setMirror(boolean) creates the beautify effect on first enable and
     * toggles it; doStopVideoCapture reads the effect's enabled flag.
     */
    @Override
    public void setBeautifyEnabled(boolean enabled) {
        if (cameraCapture != null) {
            cameraCapture.setMirror(enabled);
        }
    }

    @Override
    public boolean isBeautifyEnabled() {
        return cameraCapture != null && cameraCapture.doStopVideoCapture();
    }

    @Override
    public boolean isHidden() {
        // Reports the audio mute flag kept by setMuted.
        return audioMuted;
    }

    @Override
    public int getCount() {
        // Reads the volume of the camera's audio source, or returns 0 when the module or its audio
        // source is missing.
        if (cameraCapture != null && cameraCapture.getLocalStream() != null) {
            return cameraCapture.getLocalStream().getVolume();
        } else {
            return 0;
        }
    }

    @Override
    public void onExternalAudioSourceAdd(final ExternalAudioSource source) {
        // Posted to the main thread, so the list changes and the mute updates run one at a time.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A source that is already in the list is ignored, so a repeated add report does
                // not count twice.
                if (externalAudioSources == null || externalAudioSources.contains(source)) {
                    return;
                }
                externalAudioSources.add(source);
                DDLog.a(TAG, "onExternalAudioSourceAdd");
                // Only the change from no sources to one source, while audio is not muted, calls
                // updateAudioMute.
                if (externalAudioSources.size() == 1 && !audioMuted) {
                    DDLog.d(TAG, "onExternalAudioSourceAdd muteAudio:" + false);
                    updateAudioMute(false);
                }
            }
        });
    }

    @Override
    public void onExternalAudioSourceRemove(final ExternalAudioSource source) {
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null source is ignored, and the list is changed only when the source was
                // really in it.
                if (source == null) {
                    return;
                }
                boolean isRemoved = externalAudioSources.remove(source);
                DDLog.a(TAG, "onExternalAudioSourceRemove");
                // Only removing the last source, while audio is not muted, calls updateAudioMute;
                // removing one of two does nothing.
                if (isRemoved && externalAudioSources.size() == 0 && !audioMuted) {
                    DDLog.d(TAG, "onExternalAudioSourceRemove muteAudio:" + true);
                    updateAudioMute(true);
                }
            }
        });
    }

    public void release() {
        this.audioDevice.removeExternalAudioSourceListener(this);
    }
}
