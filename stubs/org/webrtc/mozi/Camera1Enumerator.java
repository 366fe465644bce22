/*
 * Stand-in for the media engine's (WebRTC fork) camera list through android.hardware.Camera, which
 * no registry serves: device names "Camera N, Facing front|back, Orientation D". With the ANR fix
 * on, the camera count is read once and kept.
 */
package org.webrtc.mozi;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class Camera1Enumerator implements CameraEnumerator {
    private static volatile boolean sFixGetCameraNumberAnr;
    private static volatile int sCameraCount = -1;

    private final boolean captureToTexture;

    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    public static void setFixGetCameraNumberAnr(boolean fix) {
        sFixGetCameraNumberAnr = fix;
    }

    private static int cameraCount() {
        if (sFixGetCameraNumberAnr && sCameraCount >= 0) {
            return sCameraCount;
        }
        int count = Camera.getNumberOfCameras();
        sCameraCount = count;
        return count;
    }

    private static Camera.CameraInfo info(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
            return info;
        } catch (RuntimeException e) {
            Logging.e("Camera1Enumerator", "getCameraInfo failed on index " + index + ": " + e.getMessage());
            return null;
        }
    }

    private static String deviceName(int index) {
        Camera.CameraInfo info = info(index);
        if (info == null) {
            return null;
        }
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    @Override
    public String[] getDeviceNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cameraCount(); i++) {
            String name = deviceName(i);
            if (name != null) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName != null && deviceName.contains("Facing front");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName != null && deviceName.contains("Facing back");
    }

    public boolean isCaptureToTexture() {
        return captureToTexture;
    }
}
