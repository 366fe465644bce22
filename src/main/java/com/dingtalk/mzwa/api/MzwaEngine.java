/*
 * Forms the entry point of the whiteboard engine. Instances join, destroy, and create or look up
 * annotation and whiteboard objects, while the static methods configure logging, read the SDK
 * version and push gray config values. All of these reach the native library that loads when the
 * class initializes.
 */
package com.dingtalk.mzwa.api;

import taurus.WhiteboardBridge;
import taurus.WhiteboardEditor;
import taurus.WhiteboardPresenter;

public abstract class MzwaEngine {

    /**
     * Only the level's ordinal crosses to native code, so reordering the LogLevel constants
     * changes the level that native code sees.
     */
    public static void configLogging(MzwaDefs.LogLevel level, String path, int size) {
        nativeConfigLogging(level.ordinal(), path, size);
    }

    public abstract MzwaDefs.QResult join(WhiteboardBridge listener);

    public abstract MzwaDefs.QResult destroy();

    public abstract WhiteboardEditor createAnnotation(MzwaDefs.AnnotationConfig config);

    public abstract WhiteboardPresenter createWhiteboard(MzwaDefs.WhiteboardOptions options);

    public abstract WhiteboardEditor getAnnotation(String id);

    public abstract WhiteboardPresenter getWhiteboard(String id);

    public static String getSdkVersion() {
        return nativeGetSdkVersion();
    }

    public static MzwaDefs.QResult updateGrayStringConfig(String key, String value) {
        int ret = nativeUpdateGrayStringConfig(key, value);
        return MzwaDefs.QResult.cast(ret);
    }

    public static MzwaDefs.QResult updateGrayBoolConfig(String key, boolean value) {
        int ret = nativeUpdateGrayBoolConfig(key, value);
        return MzwaDefs.QResult.cast(ret);
    }

    private static native void nativeConfigLogging(int level, String path, int size);

    private static native String nativeGetSdkVersion();

    private static native int nativeUpdateGrayStringConfig(String key, String value);

    private static native int nativeUpdateGrayBoolConfig(String key, boolean value);

    static {
        // Runs once at class initialization, before any native method here can be called; if the
        // library cannot be found, the class fails to initialize with UnsatisfiedLinkError.
        System.loadLibrary("moziwhiteboard");
    }
}
