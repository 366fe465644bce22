/*
 * Stand-in for the media engine's (WebRTC fork) fan-out of camera events, which no registry
 * serves: each event goes to every added handler in order.
 */
package org.webrtc.mozi;

import java.util.concurrent.CopyOnWriteArrayList;

public class CameraEventsDispatcher implements CameraVideoCapturer.CameraEventsHandler {
    private final CopyOnWriteArrayList<CameraVideoCapturer.CameraEventsHandler> handlers = new CopyOnWriteArrayList<>();

    public void addHandler(CameraVideoCapturer.CameraEventsHandler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void removeHandler(CameraVideoCapturer.CameraEventsHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onCameraError(CameraSessionData sessionData, String errorDescription) {
        for (CameraVideoCapturer.CameraEventsHandler handler : handlers) {
            handler.onCameraError(sessionData, errorDescription);
        }
    }

    @Override
    public void onCameraDisconnected(CameraSessionData sessionData) {
        for (CameraVideoCapturer.CameraEventsHandler handler : handlers) {
            handler.onCameraDisconnected(sessionData);
        }
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        for (CameraVideoCapturer.CameraEventsHandler handler : handlers) {
            handler.onCameraFreezed(errorDescription);
        }
    }

    @Override
    public void onCameraOpening(String cameraName) {
        for (CameraVideoCapturer.CameraEventsHandler handler : handlers) {
            handler.onCameraOpening(cameraName);
        }
    }

    @Override
    public void onFirstFrameAvailable(CameraSessionData sessionData) {
        for (CameraVideoCapturer.CameraEventsHandler handler : handlers) {
            handler.onFirstFrameAvailable(sessionData);
        }
    }

    @Override
    public void onCameraClosed() {
        for (CameraVideoCapturer.CameraEventsHandler handler : handlers) {
            handler.onCameraClosed();
        }
    }
}
