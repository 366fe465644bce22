/*
 * Stand-in for the conference media engine's (OWT) video source interface, which no registry
 * serves: a camera, screen or file capturer that delivers frames to the observer it is
 * initialised with.
 */
package owt.base;

import android.content.Context;

import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.SurfaceTextureHelper;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void startCapture();

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();

    int getWidth();

    int getHeight();

    int getPublishWidth();

    int getPublishHeight();

    int getFps();

    int getRotation();

    Stream.StreamSourceInfo.VideoSourceInfo getVideoSource();
}
