/*
 * Stand-in for the media engine's (WebRTC fork) camera back end choice for OwtCameraCapture, which
 * no registry serves: the camera list, the default camera and how a session is made.
 */
package org.webrtc.mozi;

import android.content.Context;

public abstract class OwtCameraDelegate {
    public abstract CameraEnumerator createCameraEnumerator(Context context);

    public abstract String getDefaultCameraName();

    public abstract void createCameraSession(CameraSession.CreateSessionCallback callback, CameraSession.Events events,
            Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width,
            int height, int framerate);
}
