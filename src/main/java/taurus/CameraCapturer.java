/*
 * Camera-backed capturer contract: on top of VideoCapturer it offers switching cameras either in
 * turn or to a CameraIntent, preview callbacks, display orientation, mirroring, shared textures,
 * effect chaining at either end of the chain, and frame statistics.
 */
package taurus;

import android.hardware.Camera;

import org.webrtc.mozi.CameraVideoCapturer;
import org.webrtc.mozi.OnCameraPreviewFrameListener;

import owt.base.VideoCapturer;

public interface CameraCapturer extends VideoCapturer {
    void setPreviewFrameListener(OnCameraPreviewFrameListener listener);
    boolean isFrontFacing();
    void switchCamera(CameraVideoCapturer.CameraSwitchHandler orientationHandler);
    void setPreviewCallbackWithBuffer(Camera.PreviewCallback previewCallback);
    void setPreviewCallbackEnable(boolean enabled);
    void setDisplayOrientation(int orientation);
    void addVideoEffectAtFirst(VideoSource videoEffect);
    void addVideoEffectAtLast(VideoSource videoEffect);
    void setOutputFormatRequest(int width, int height, int framerate);
    void switchCamera(CameraIntent intent, CameraVideoCapturer.CameraSwitchHandler orientationHandler);
    boolean isCapturing();
    void setMirror(boolean mirror);
    void setSharedTexture(boolean sharedTexture);
    String getFrameStatistics();

    /**
     * Plain settings bundle passed to CapturerFactory.createCameraCapturer; the min and max bounds
     * start at -1, while every other numeric field defaults to 0 and every flag to false.
     */
    class OutputFormatRequest {
        public int width, height, frameRate;
        public boolean mirrored, sharedTexture, frontFacing, previewEnabled;
        public int rotation;
        public boolean externalBuffer, flipped;
        public int minWidth = -1, minHeight = -1, minFrameRate = -1, maxFrameRate = -1;
    }
}
