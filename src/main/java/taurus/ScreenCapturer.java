/*
 * Screen capture contract built on Android media projection: the permission result Intent and a
 * stop interceptor are supplied through setters, and frames can be filtered by name, limited by
 * interval, passed through a processor, resized, paused and resumed.
 */
package taurus;

import android.content.Intent;

import org.webrtc.mozi.ScreenCapturerAndroid;
import org.webrtc.mozi.VideoFrame;

import owt.base.VideoCapturer;

public interface ScreenCapturer extends VideoCapturer {
    @Override
    void startCapture(int width, int height, int fps);
    @Override
    void stopCapture();
    void setMediaProjectionPermissionResultData(Intent mediaProjectionPermissionResultData);
    void setMediaProjectionStopInterceptor(ScreenCapturerAndroid.MediaProjectionStopInterceptor mediaProjectionStopInterceptor);
    String getCaptureId();
    String getCaptureType();
    void setResizeEnabled(boolean resizeEnabled);
    void setFrameProcessor(FrameProcessor frameProcessor);
    void setNameFilter(NameFilter nameFilter);
    void setFrameInterval(long interval);
    void setPaused(boolean paused);
    void resume();
    void release();

    /**
     * The processor returns the frame that is sent in place of the input and receives an int
     * timestamp along with it.
     */
    interface FrameProcessor {
        VideoFrame process(VideoFrame videoFrame, int timestamp);
    }
    interface NameFilter {
        boolean isAllowed(String name);
    }
}
