/*
 * Camera2 helpers of the video SDK (outside code, written from its callers): whether a preview
 * request's modes let an auto-focus or an auto-exposure precapture trigger run, and reading an
 * integer entry of a capture result with a default.
 */
package com.taobao.taopai.camera;

import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

public final class Camera2Support {

    private Camera2Support() {
    }

    /** An AF trigger acts only in the auto, macro and continuous focus modes. */
    public static boolean canTriggerAutoFocus(CaptureRequest.Builder builder) {
        Integer mode = builder.get(CaptureRequest.CONTROL_AF_MODE);
        if (mode == null) {
            return false;
        }
        switch (mode) {
            case CameraMetadata.CONTROL_AF_MODE_AUTO:
            case CameraMetadata.CONTROL_AF_MODE_MACRO:
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return true;
            default:
                return false;
        }
    }

    /** A precapture trigger acts only while auto exposure is on. */
    public static boolean canTriggerPrecaptureAutoExposure(CaptureRequest.Builder builder) {
        Integer mode = builder.get(CaptureRequest.CONTROL_AE_MODE);
        return mode != null && mode != CameraMetadata.CONTROL_AE_MODE_OFF;
    }

    public static int getInteger(CaptureResult result, CaptureResult.Key<Integer> key, int defaultValue) {
        Integer value = result.get(key);
        return value == null ? defaultValue : value;
    }
}
