/*
 * Passes frames pushed in from outside straight to the capturer observer, acting as a screen-cast
 * source with a fixed size and frame rate. initialize installs the observer and texture helper,
 * deliverFrame forwards under the same lock, and dispose removes both. Frames delivered before
 * initialize or after dispose are therefore dropped. Start, stop and format changes do nothing,
 * since there is no internal capture loop.
 */
package taurus;

import android.content.Context;

import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

import owt.base.Stream;

/**
 * 把外部送入的视频帧交给采集观察者，作为屏幕共享源
 */
public class ScreencastVideoCapturer implements FrameCapturer {

    private int width;
    private int height;
    private int fps;
    /**
     * Guards observer and textureHelper so that delivery cannot race with initialize or dispose.
     */
    private Object lock = new Object();
    private CapturerObserver observer;
    private SurfaceTextureHelper textureHelper;

    public ScreencastVideoCapturer(int captureWidth, int captureHeight, int fps) {
        this.width = captureWidth;
        this.height = captureHeight;
        this.fps = fps;
    }

    @Override
    public void startCapture(int captureWidth, int captureHeight, int fps) {

    }

    @Override
    public void startCapture() {

    }

    @Override
    public void stopCapture() {

    }

    @Override
    public void deliverFrame(VideoFrame frame) {
        // Holding the lock during onFrameCaptured keeps dispose from clearing the observer
        // mid-delivery, but dispose then blocks until that call returns.
        synchronized (lock) {
            if (observer != null) {
                observer.onFrameCaptured(frame);
            }
        }
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        synchronized (lock) {
            this.observer = capturerObserver;
            this.textureHelper = surfaceTextureHelper;
        }
    }

    @Override
    public void dispose() {
        synchronized (lock) {
            observer = null;
            if (textureHelper != null) {
                textureHelper.dispose();
                textureHelper = null;
            }
        }
    }

    @Override
    public void changeCaptureFormat(int captureWidth, int captureHeight, int captureFps) {

    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * The publish size equals the constructor size because frames are not scaled here.
     */
    @Override
    public int getPublishWidth() {
        return getWidth();
    }

    @Override
    public int getPublishHeight() {
        return getHeight();
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        return Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST;
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
