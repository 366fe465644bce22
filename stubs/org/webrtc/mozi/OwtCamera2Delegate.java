/*
 * Stand-in for the media engine's (WebRTC fork) camera2 back end, which no registry serves. The
 * camera2 session runs through the engine's GL texture path, which is not rebuilt, so no session
 * opens: the callback hears a failure. The camera list is the android.hardware.Camera one.
 */
package org.webrtc.mozi;

import android.content.Context;

public class OwtCamera2Delegate extends OwtCameraDelegate {
    private final String cameraId;

    public OwtCamera2Delegate(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public CameraEnumerator createCameraEnumerator(Context context) {
        return new Camera1Enumerator(true);
    }

    @Override
    public String getDefaultCameraName() {
        return cameraId;
    }

    @Override
    public void createCameraSession(CameraSession.CreateSessionCallback callback, CameraSession.Events events,
            Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width,
            int height, int framerate) {
        callback.onFailure(CameraSession.FailureType.ERROR, "camera2 session not available for " + cameraName);
    }
}
