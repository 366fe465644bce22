/*
 * Stand-in for the media engine's (WebRTC fork) open camera, which no registry serves: how a
 * session is created and reports, and the device orientation it applies.
 */
package org.webrtc.mozi;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public interface CameraSession {

    enum FailureType { ERROR, DISCONNECTED }

    interface CreateSessionCallback {
        void onDone(CameraSession session);

        void onFailure(FailureType failureType, String error);
    }

    interface Events {
        void onCameraOpening();

        void onCameraError(CameraSession session, String error);

        void onCameraDisconnected(CameraSession session);

        void onCameraClosed(CameraSession session);

        void onFrameCaptured(CameraSession session, VideoFrame frame);
    }

    void stop();

    CameraSessionData getSessionData();

    /** The display rotation of the window (or default display) in degrees. */
    static int getDeviceOrientation(Context context) {
        Context rotationContext = WindowRotationContextHelper.wrapGetRotationContext(context);
        WindowManager wm = (WindowManager) rotationContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
