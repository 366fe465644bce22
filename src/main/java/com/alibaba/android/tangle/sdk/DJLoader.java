/*
 * Loads tangle containers by key (engine stand-in, see DJTangleFactory): the container kept in this
 * process for the key, or a new empty one, is handed to onLocalSuccess; there is no server copy, so
 * onNetSuccess is never called.
 */
package com.alibaba.android.tangle.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.LoaderCallback;

public class DJLoader {

    private final Map<String, DJContainer> mContainers = new ConcurrentHashMap<>();

    DJLoader() {
    }

    public void a(String key, DJContainerPolicy policy, LoaderCallback callback) {
        if (callback == null) {
            return;
        }
        if (key == null) {
            callback.onFailure("-1", "key is empty");
            return;
        }
        DJContainer container = mContainers.get(key);
        if (container == null) {
            container = new DJContainer(key);
            mContainers.put(key, container);
        }
        callback.onLocalSuccess(container);
    }
}
