/*
 * Wraps a native recognition-scene object tied to an existing engine handle. The constructor
 * creates the native side with the listener, setParams forwards type, value and index to it, and
 * release frees the native object only while it is valid before calling the base release.
 */
package com.taobao.android.librace;

import taurus.NativeObject;

public class AlgRecognizeScene extends NativeObject {

    /**
     * Holds a strong reference to the listener that native code receives, so it stays reachable
     * while this object does.
     */
    private CallBackListener listener;

    public AlgRecognizeScene(long raceHandle, CallBackListener listener) {
        engineHandle = raceHandle;
        this.listener = listener;
        handle = nInit(raceHandle, listener);
    }

    public void setParams(int type, float value, int index) {
        nSetParams(handle, type, value, index);
    }

    @Override
    public void release() {
        if (isValid()) {
            nRelease(handle);
        }
        super.release();
    }

    private native long nInit(long raceHandle, Object listener);
    private native void nRelease(long handle);
    private native void nSetParams(long algHandle, int key, float value, int index);

    public interface CallBackListener {
        void onCallBack(String data);
    }
}
