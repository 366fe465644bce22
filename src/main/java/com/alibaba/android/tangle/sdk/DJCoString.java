/*
 * A collaborative string of a tangle container (engine stand-in, see DJTangleFactory): its id, its
 * key in the container and its handle; a(value) sets it and tells the listeners (as a local
 * operation), b() reads it, e() resets it to empty.
 */
package com.alibaba.android.tangle.sdk;

import java.util.concurrent.CopyOnWriteArrayList;

import taurus.CoStringListener;
import taurus.DJCdsHandle;
import taurus.OperationContext;

public class DJCoString {

    private final String mId;
    private final String mKey;
    private volatile String mValue = "";
    private final CopyOnWriteArrayList<CoStringListener> mListeners = new CopyOnWriteArrayList<>();

    DJCoString(String id, String key) {
        mId = id;
        mKey = key;
    }

    public String a() {
        return mId;
    }

    public String d() {
        return mKey;
    }

    public DJCdsHandle c() {
        return new DJCdsHandle(DJCdsType.CO_STRING, mKey);
    }

    public void a(String value) {
        mValue = value == null ? "" : value;
        for (CoStringListener l : mListeners) {
            l.onValueChanged(new OperationContext(true), mValue);
        }
    }

    public String b() {
        return mValue;
    }

    public void a(CoStringListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void b(CoStringListener listener) {
        mListeners.remove(listener);
    }

    public void e() {
        a("");
    }
}
