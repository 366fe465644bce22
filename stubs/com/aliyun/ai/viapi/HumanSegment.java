/*
 * Stand-in for the maker's human segmentation SDK (native model, not rebuilt here): every call
 * reports the error status ERROR_NOT_AVAILABLE, so the virtual background stays off.
 */
package com.aliyun.ai.viapi;

import java.nio.ByteBuffer;

public class HumanSegment {

    public static final int ERROR_NOT_AVAILABLE = -1;

    public int segmentCreateObject() {
        return ERROR_NOT_AVAILABLE;
    }

    public int segmentInitProcess(String modelPath, int mode) {
        return ERROR_NOT_AVAILABLE;
    }

    public int segmentProcessFramebuffer(byte[] nv21, int width, int height, int rotation, int mode, int flag,
                                         int channels, int flip, ByteBuffer output) {
        return ERROR_NOT_AVAILABLE;
    }

    public int segmentClearProcess() {
        return 0;
    }

    public int segmentDestroyProcess() {
        return 0;
    }
}
