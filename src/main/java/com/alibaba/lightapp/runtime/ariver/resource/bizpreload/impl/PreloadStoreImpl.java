/*
 * The store of business-preload results of mini apps, under keys made by PreloadUtils.getDataStoreKey
 * (appId|appVersion|type): a preload puts the data it fetched (putEntity), a page reads it
 * (getEntity, PreloadBizDataExtension) or waits for it (registerCallback), each waiting callback
 * being called once when the data arrives.
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreloadStoreImpl {

    /** Fetched data (JSON text) and when it was stored, in epoch milliseconds. */
    public static class Entity {
        public final byte[] data;
        public final long time;

        public Entity(byte[] data, long time) {
            this.data = data;
            this.time = time;
        }
    }

    public interface ICallback {
        void onResult(Entity entity);
    }

    private static final PreloadStoreImpl INSTANCE = new PreloadStoreImpl();

    private final Map<String, Entity> mEntities = new HashMap<>();
    private final Map<String, List<ICallback>> mCallbacks = new HashMap<>();

    private PreloadStoreImpl() {
    }

    public static PreloadStoreImpl getInstance() {
        return INSTANCE;
    }

    public synchronized Entity getEntity(String key) {
        return mEntities.get(key);
    }

    /** callback gets the entity of key once it is stored (at once if it is already there). */
    public void registerCallback(String key, ICallback callback) {
        Entity entity;
        synchronized (this) {
            entity = mEntities.get(key);
            if (entity == null) {
                List<ICallback> callbacks = mCallbacks.get(key);
                if (callbacks == null) {
                    callbacks = new ArrayList<>();
                    mCallbacks.put(key, callbacks);
                }
                callbacks.add(callback);
                return;
            }
        }
        callback.onResult(entity);
    }

    /** Stores what a preload fetched for key and hands it to the callbacks waiting for it. */
    public void putEntity(String key, byte[] data) {
        Entity entity = new Entity(data, System.currentTimeMillis());
        List<ICallback> callbacks;
        synchronized (this) {
            mEntities.put(key, entity);
            callbacks = mCallbacks.remove(key);
        }
        if (callbacks != null) {
            for (ICallback callback : callbacks) {
                callback.onResult(entity);
            }
        }
    }
}
