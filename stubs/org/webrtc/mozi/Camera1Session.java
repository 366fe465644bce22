/*
 * Stand-in for the media engine's (WebRTC fork) android.hardware.Camera session, which no registry
 * serves. Its frames go through the engine's GL texture path, which is not rebuilt, so create()
 * opens no camera and answers the callback with a failure. The rotations and mirror a session
 * would apply are kept.
 */
package org.webrtc.mozi;

import android.content.Context;
import android.hardware.Camera;

public class Camera1Session implements CameraSession {
    private Camera camera;
    private final CameraSessionData sessionData;
    private int extraDeviceRotation;
    private int windowRotation = -1;
    private boolean mirror;
    private int cameraRotation;

    private Camera1Session(CameraSessionData sessionData) {
        this.sessionData = sessionData;
    }

    public static void create(CreateSessionCallback callback, Events events, boolean captureToTexture,
            Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width,
            int height, int framerate) {
        callback.onFailure(FailureType.ERROR, "camera session not available for " + cameraName);
    }

    public void setExtraDeviceRotation(int rotation) {
        this.extraDeviceRotation = rotation;
    }

    public void setWindowRotation(int rotation) {
        this.windowRotation = rotation;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    @Override
    public CameraSessionData getSessionData() {
        return sessionData;
    }

    @Override
    public void stop() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
