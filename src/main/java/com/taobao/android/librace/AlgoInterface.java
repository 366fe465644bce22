/*
 * Wraps a native algorithm object tied to an existing engine handle and to a listener that native
 * code calls back with either a string or an object payload. The constructor creates the native
 * object and stores its handle, which every other method passes to native code. Parameters go in
 * through the three typed map setters and setConfig, open passes a list of strings,
 * updateInputData feeds one buffer with its geometry, and runAlg forwards an int to the native run
 * call. release frees the native object only while it is valid and then calls the base release.
 */
package com.taobao.android.librace;

import java.util.HashMap;
import java.util.List;

import taurus.NativeObject;

public class AlgoInterface extends NativeObject {

    /**
     * Strong reference to the listener given to native code, so it stays reachable while this
     * object lives.
     */
    private CallBackListener listener;

    public AlgoInterface(long raceHandle, CallBackListener listener) {
        engineHandle = raceHandle;
        this.listener = listener;
        handle = nInit(raceHandle, listener);
    }

    /**
     * Makes one native call per map entry, all under the same key; an empty map makes no call and
     * a null map throws NullPointerException.
     */
    public void setStringParams(String key, HashMap<String, String> data) {
        for (HashMap.Entry<String, String> entry : data.entrySet()) {
            nSetParams(handle, key, entry.getKey(), entry.getValue());
        }
    }

    public void setIntParams(String key, HashMap<Integer, Integer> data) {
        // Each Integer is unboxed for the native call, so a null key or value in the map throws
        // NullPointerException before that entry is sent.
        for (HashMap.Entry<Integer, Integer> entry : data.entrySet()) {
            nSetIntParams(handle, key, entry.getKey(), entry.getValue());
        }
    }

    public void setFloatParams(String key, HashMap<Integer, Float> data) {
        // Same per-entry pattern: with {1: 0.5f, 2: 1.0f} and key "k" there are two native calls,
        // and HashMap does not guarantee their order.
        for (HashMap.Entry<Integer, Float> entry : data.entrySet()) {
            nSetFloatParams(handle, key, entry.getKey(), entry.getValue());
        }
    }

    public void setConfig(String key, int type, int value) {
        nSetConfig(handle, key, type, value);
    }

    @Override
    public void release() {
        // The native free is skipped when isValid is false; the base release runs either way.
        if (isValid()) {
            nRelease(handle);
        }
        super.release();
    }

    public int open(List<String> modelList) {
        // Returns the native result code unchanged.
        return nOpen(handle, modelList);
    }

    public int close(int flag) {
        return nClose(handle, flag);
    }

    /**
     * 外部输入数据给算法
     */
    public void updateInputData(int type, byte[] data, int width, int height, int align, int rotate, int format,
                                String key, int rotation, int rotate_mode, int flip) {
        nUpdateAlgInputData(handle, type, data, width, height, align, rotate, format, key, rotation, rotate_mode, flip);
    }

    public void runAlg(int ret) {
        nRunAlg(handle, ret);
    }

    private native long nInit(long raceHandle, Object listener);

    private native void nRelease(long handle);

    private native void nSetConfig(long handle, String name, int type, int value);

    private native void nSetFloatParams(long handle, String name, int type, float value);

    private native void nSetParams(long handle, String name, String type, String value);

    private native void nSetIntParams(long handle, String name, int type, int value);

    private native int nOpen(long handle, List<String> modelList);

    private native int nClose(long handle, int flag);

    private native void nUpdateAlgInputData(long algHandle,
                                            int type,
                                            byte[] data,
                                            int width,
                                            int height,
                                            int align,
                                            int rotate,
                                            int format,
                                            String key,
                                            int rotation,
                                            int rotate_mode,
                                            int flip);

    private native void nRunAlg(long algHandle, int ret);

    /**
     * Native code chooses the overload: one carries a string payload, the other an arbitrary
     * object.
     */
    public interface CallBackListener {
        void onCallBack(String key, int type, String Data);

        void onCallBack(String key, int type, Object Data);
    }
}
