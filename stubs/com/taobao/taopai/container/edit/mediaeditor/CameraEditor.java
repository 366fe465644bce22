/*
 * Stand-in for the video SDK's camera editor (its camera engine is not rebuilt here): no camera is
 * opened, so there is no camera client, the camera state stays closed and the flash is off and
 * not available.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import taurus.RecordCameraClient;

public class CameraEditor {

    public RecordCameraClient getCameraClient() {
        return null;
    }

    public String getCameraState() {
        return "camera_state_close";
    }

    public boolean isFlashOn() {
        return false;
    }

    public boolean isFlashLightEnable() {
        return false;
    }
}
