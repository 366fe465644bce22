/*
 * Media engine failures reported to statistics, each with its code and message.
 */
package com.alibaba.android.mozisdk.conf;

public enum McsError {
    McsCameraSwitchFailed(1001, "camera switch failed"),
    McsVideoDeviceFacingFailed(1002, "video device facing failed"),
    McsVideoDeviceOpenFailed(1003, "video device open failed"),
    McsRenderLeak(1004, "render leak"),
    McsPeerConnectionLeak(1005, "peer connection leak");

    private final int code;
    private final String message;

    McsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
