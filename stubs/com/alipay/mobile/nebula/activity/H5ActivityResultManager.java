/*
 * Stand-in for H5ActivityResultManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers: the web pages' activity results reach the listeners put here (sendResult hands each result
 * to every listener registered at that moment; a listener may remove itself while it handles it).
 */
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5ActivityResultManager {
    private final List<OnH5ActivityResult> listeners = new CopyOnWriteArrayList<>();

    public void remove(OnH5ActivityResult onH5ActivityResult) {
        listeners.remove(onH5ActivityResult);
    }

    public void put(OnH5ActivityResult onH5ActivityResult) {
        if (onH5ActivityResult != null && !listeners.contains(onH5ActivityResult)) {
            listeners.add(onH5ActivityResult);
        }
    }

    public void sendResult(int requestCode, int resultCode, Intent data) {
        for (OnH5ActivityResult listener : listeners) {
            listener.onGetResult(requestCode, resultCode, data);
        }
    }

    private static H5ActivityResultManager sInstance;

    public static synchronized H5ActivityResultManager getInstance() {
        if (sInstance == null) {
            sInstance = new H5ActivityResultManager();
        }
        return sInstance;
    }
}
