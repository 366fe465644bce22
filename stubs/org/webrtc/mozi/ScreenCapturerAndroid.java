/*
 * Stand-in for the media engine's (WebRTC fork) screen capturer, which no registry serves. The real
 * capturer mirrors a MediaProjection into the engine's GL texture, which is not rebuilt: start
 * reports to the observer that capture did not start, and no frame is produced. Frames handed to
 * onFrame are passed on to the observer; the projection permission and the stop interceptor the
 * app sets are kept.
 */
package org.webrtc.mozi;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoSink {

    /** Asked before the projection is stopped; true lets it stop. */
    public interface MediaProjectionStopInterceptor {
        boolean onMediaProjectionNeedStop(MediaProjection mediaProjection);
    }

    private Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private MediaProjectionStopInterceptor stopInterceptor;
    private MediaProjection mediaProjection;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;
    private boolean disposed;
    /** Degrees the engine turns captured frames by; kept, as no frame is produced here. */
    private int rotation;
    /** Whether frames are scaled to the size asked for in startCapture/changeCaptureFormat. */
    private boolean resizeEnabled = true;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    public void setMediaProjectionPermissionResultData(Intent data) {
        this.mediaProjectionPermissionResultData = data;
    }

    public void setMediaProjectionStopInterceptor(MediaProjectionStopInterceptor interceptor) {
        this.stopInterceptor = interceptor;
    }

    /** A projection the app already holds; capture then uses it instead of asking for one. */
    public void setExternalMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        if (capturerObserver == null) {
            throw new RuntimeException("capturerObserver not set.");
        }
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = capturerObserver;
    }

    public synchronized void startCapture(int width, int height, int fps) {
        if (disposed) {
            throw new RuntimeException("capturer is disposed.");
        }
        Logging.w("ScreenCapturerAndroid", "screen capture not available (" + width + "x" + height + "@" + fps + ")");
        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(false);
        }
    }

    public synchronized void stopCapture() {
        MediaProjection projection = mediaProjection;
        if (projection != null && (stopInterceptor == null || stopInterceptor.onMediaProjectionNeedStop(projection))) {
            projection.stop();
            mediaProjection = null;
        }
        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
    }

    public synchronized void changeCaptureFormat(int width, int height, int fps) {
        Logging.d("ScreenCapturerAndroid", "format " + width + "x" + height + "@" + fps);
    }

    public synchronized void dispose() {
        disposed = true;
    }

    public boolean isScreencast() {
        return true;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        CapturerObserver observer = capturerObserver;
        if (observer != null) {
            observer.onFrameCaptured(frame);
        }
    }
}
