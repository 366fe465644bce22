/*
 * Declares what a camera capturer must provide on top of MoziCapturer: camera selection, beautify
 * parameters and filter config, focus, torch, flash, mirroring, mute state, video sinks and
 * preview start. Implementations supply the state queries and setters. The two source-callback
 * methods have empty default bodies, so subclasses override only what they use.
 */
package com.alibaba.android.mozisdk.mozi.client.capture;

import android.content.Context;

import java.util.Map;

import org.webrtc.mozi.OnCameraPreviewFrameListener;

import taurus.BaseTextureFilter;
import taurus.BeautifyOption;
import taurus.CameraCaptureListener;
import taurus.CameraIntent;
import taurus.Callback3;
import taurus.EnabledListener;
import taurus.VideoSource;

/**
 * 相机采集设备
 *
 */
public abstract class AbstractCameraCapture extends MoziCapturer {

    /**
     * Leaves the context and thread checker unset; MoziCapturer fills them in from the session in
     * setSession when lazy loading is enabled for the stream.
     */
    public AbstractCameraCapture() {
    }

    @Deprecated
    public AbstractCameraCapture(Context context) {
        super(context);
    }

    public abstract void setCameraIndex(int cameraIndex);

    public abstract void setParameter(BeautifyOption option, Object value);

    public abstract void setCameraStateListener(EnabledListener listener);

    /**
     * The default does nothing, so overriding it is optional; removeCameraCallback below is the
     * matching no-op.
     */
    public void setCameraCallback(VideoSource source) {
    }

    public void removeCameraCallback(final VideoSource source) {

    }

    public abstract void applyCameraConfig(BaseTextureFilter config);

    public abstract void setCameraConfig(BaseTextureFilter config);

    public abstract void setCameraParameters(final Map<BeautifyOption, Object> bo);

    public abstract boolean doStartAudioCapture();

    public abstract boolean doStopVideoCapture();

    public abstract boolean doStopAudioCapture();

    public abstract void setMirror(boolean mirror);

    public abstract void setAutoFocus(boolean autoFocus);

    public abstract void setFlashEnabled(final boolean enable);

    public abstract void setTorch(boolean on);

    public abstract void setCameraEventListener(final CameraCaptureListener listener);

    public abstract void setNoiseSuppression(boolean noiseSuppression);

    public abstract void setVideoSink(Callback3 videoSink);

    public abstract void removeVideoSink(Callback3 videoSink);

    public abstract void setMuteState(boolean audioEnable, boolean videoEnable);

    public abstract void setPreviewFrameListener(OnCameraPreviewFrameListener frameListener);

    public abstract void startPreview(CameraIntent cameraIntent, final Callback3 callback);
}
