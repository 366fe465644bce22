/*
 * Stand-in for the media engine's (WebRTC fork) camera capturer interface, which no registry
 * serves: camera events and camera switching.
 */
package org.webrtc.mozi;

public interface CameraVideoCapturer {

    /** What a camera capturer reports while it opens, runs and closes a camera. */
    interface CameraEventsHandler {
        void onCameraError(CameraSessionData sessionData, String errorDescription);

        void onCameraDisconnected(CameraSessionData sessionData);

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable(CameraSessionData sessionData);

        void onCameraClosed();
    }

    /** The outcome of a camera switch. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
