/*
 * Stand-in for the media engine's (WebRTC fork) capturer over android.hardware.Camera, which no
 * registry serves: a CameraCapturer whose sessions are Camera1Sessions.
 */
package org.webrtc.mozi;

import android.content.Context;

public class Camera1Capturer extends CameraCapturer {
    private final boolean captureToTexture;

    public Camera1Capturer(String cameraName, boolean sharedTexture, CameraEventsHandler eventsHandler,
            boolean captureToTexture, CameraConfig config) {
        super(cameraName, sharedTexture, eventsHandler, new Camera1Enumerator(captureToTexture), config);
        this.captureToTexture = captureToTexture;
    }

    @Override
    protected void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback,
            CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper,
            String cameraName, int width, int height, int framerate) {
        Camera1Session.create(createSessionCallback, events, captureToTexture, applicationContext,
                surfaceTextureHelper, cameraName, width, height, framerate);
    }
}
