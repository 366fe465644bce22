/*
 * A collaborative map of a tangle container (engine stand-in, see DJTangleFactory): typed values by
 * key. a(key) reads (a NONE value for a missing key), a(key, value) puts, b(key) removes, b() clears,
 * g() resets, c() lists the keys; every change tells the CoMapListeners (as a local operation).
 */
package com.alibaba.android.tangle.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.CoMapListener;
import taurus.DJCdsHandle;
import taurus.OperationContext;
import taurus.TypedValue3;

public class DJCoMap {

    private final String mId;
    private final String mKey;
    private final Map<String, TypedValue3> mValues = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<CoMapListener> mListeners = new CopyOnWriteArrayList<>();

    DJCoMap(String id, String key) {
        mId = id;
        mKey = key;
    }

    public String a() {
        return mId;
    }

    public String e() {
        return mKey;
    }

    public DJCdsHandle f() {
        return new DJCdsHandle(DJCdsType.CO_MAP, mKey);
    }

    public TypedValue3 a(String key) {
        TypedValue3 value;
        synchronized (mValues) {
            value = mValues.get(key);
        }
        return value != null ? value : new TypedValue3();
    }

    public void a(String key, TypedValue3 value) {
        synchronized (mValues) {
            mValues.put(key, value);
        }
        notify(DJCoMapOpType.PUT, key, value);
    }

    public void b(String key) {
        TypedValue3 old;
        synchronized (mValues) {
            old = mValues.remove(key);
        }
        if (old != null) {
            notify(DJCoMapOpType.REMOVE, key, old);
        }
    }

    public void b() {
        synchronized (mValues) {
            mValues.clear();
        }
        notify(DJCoMapOpType.CLEAR, null, null);
    }

    public void g() {
        b();
    }

    public List<String> c() {
        synchronized (mValues) {
            return new ArrayList<>(mValues.keySet());
        }
    }

    public void a(CoMapListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void b(CoMapListener listener) {
        mListeners.remove(listener);
    }

    private void notify(DJCoMapOpType type, String key, TypedValue3 value) {
        for (CoMapListener l : mListeners) {
            l.onValueChanged(new OperationContext(true), type, key, value);
        }
    }
}
