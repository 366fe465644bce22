/*
 * Stand-in for the media engine's (WebRTC fork) capture bridge, which no registry serves: the
 * camera capturer CameraCaptureFactory hands out while capture providers are registered. On first
 * use it picks one of the providers' available captures (the one facing the requested way and of
 * the highest priority, else the first), has the providers create its capturer and forwards every
 * call to it. Without any available capture it has no capturer: it captures nothing and says so
 * (isCapturing false, sizes 0).
 */
package org.webrtc.mozi;

import android.content.Context;
import android.hardware.Camera;

import owt.base.OwtSessionConfig;
import owt.base.Stream;

import taurus.CameraIntent;
import taurus.CaptureInfo;
import taurus.VideoSource;

public class OwtVideoCaptureBridge implements taurus.CameraCapturer {
    private final MultipleCameraVideoCaptureProvider provider;
    private final Context context;
    private final taurus.CameraCapturer.OutputFormatRequest options;
    private final CameraVideoCapturer.CameraEventsHandler eventsHandler;
    private final OwtSessionConfig config;
    private taurus.CameraCapturer delegate;

    public OwtVideoCaptureBridge(MultipleCameraVideoCaptureProvider provider, Context context,
                                 taurus.CameraCapturer.OutputFormatRequest options,
                                 CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config) {
        this.provider = provider;
        this.context = context;
        this.options = options;
        this.eventsHandler = eventsHandler;
        this.config = config;
    }

    private synchronized taurus.CameraCapturer delegate() {
        if (delegate == null) {
            CaptureInfo chosen = null;
            for (CaptureInfo info : provider.getAvailableCaptures()) {
                boolean facingMatches = options == null || info.front == options.frontFacing;
                if (chosen == null || (facingMatches && (chosen.front != info.front || info.priority > chosen.priority))) {
                    chosen = info;
                }
            }
            if (chosen != null) {
                delegate = provider.createVideoCapture(chosen, context, options, eventsHandler, config);
            }
        }
        return delegate;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.initialize(surfaceTextureHelper, applicationContext, capturerObserver);
        }
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.startCapture(width, height, framerate);
        }
    }

    @Override
    public void startCapture() {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.startCapture();
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        taurus.CameraCapturer d = delegate;
        if (d != null) {
            d.stopCapture();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.changeCaptureFormat(width, height, framerate);
        }
    }

    @Override
    public void dispose() {
        taurus.CameraCapturer d = delegate;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public int getWidth() {
        taurus.CameraCapturer d = delegate();
        return d == null ? 0 : d.getWidth();
    }

    @Override
    public int getHeight() {
        taurus.CameraCapturer d = delegate();
        return d == null ? 0 : d.getHeight();
    }

    @Override
    public int getPublishWidth() {
        taurus.CameraCapturer d = delegate();
        return d == null ? 0 : d.getPublishWidth();
    }

    @Override
    public int getPublishHeight() {
        taurus.CameraCapturer d = delegate();
        return d == null ? 0 : d.getPublishHeight();
    }

    @Override
    public int getFps() {
        taurus.CameraCapturer d = delegate();
        return d == null ? 0 : d.getFps();
    }

    @Override
    public int getRotation() {
        taurus.CameraCapturer d = delegate();
        return d == null ? 0 : d.getRotation();
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        taurus.CameraCapturer d = delegate();
        return d == null ? null : d.getVideoSource();
    }

    @Override
    public void setPreviewFrameListener(OnCameraPreviewFrameListener listener) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.setPreviewFrameListener(listener);
        }
    }

    @Override
    public boolean isFrontFacing() {
        taurus.CameraCapturer d = delegate();
        return d != null && d.isFrontFacing();
    }

    @Override
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.switchCamera(handler);
        } else if (handler != null) {
            handler.onCameraSwitchError("no camera capture available");
        }
    }

    @Override
    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback previewCallback) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.setPreviewCallbackWithBuffer(previewCallback);
        }
    }

    @Override
    public void setPreviewCallbackEnable(boolean enabled) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.setPreviewCallbackEnable(enabled);
        }
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.setDisplayOrientation(orientation);
        }
    }

    @Override
    public void addVideoEffectAtFirst(VideoSource videoEffect) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.addVideoEffectAtFirst(videoEffect);
        }
    }

    @Override
    public void addVideoEffectAtLast(VideoSource videoEffect) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.addVideoEffectAtLast(videoEffect);
        }
    }

    @Override
    public void setOutputFormatRequest(int width, int height, int framerate) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.setOutputFormatRequest(width, height, framerate);
        }
    }

    @Override
    public void switchCamera(CameraIntent intent, CameraVideoCapturer.CameraSwitchHandler handler) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.switchCamera(intent, handler);
        } else if (handler != null) {
            handler.onCameraSwitchError("no camera capture available");
        }
    }

    @Override
    public boolean isCapturing() {
        taurus.CameraCapturer d = delegate;
        return d != null && d.isCapturing();
    }

    @Override
    public void setMirror(boolean mirror) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.setMirror(mirror);
        }
    }

    @Override
    public void setSharedTexture(boolean sharedTexture) {
        taurus.CameraCapturer d = delegate();
        if (d != null) {
            d.setSharedTexture(sharedTexture);
        }
    }

    @Override
    public String getFrameStatistics() {
        taurus.CameraCapturer d = delegate;
        return d == null ? "" : d.getFrameStatistics();
    }
}
