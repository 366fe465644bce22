/*
 * Hub of the IM sync channels on the app side. The data handlers decode what the sync delivers
 * and hand the models to the item listeners registered for the model class; the last batch of
 * each class is kept as sticky data, so a listener that registers later still receives it. The
 * sync point of each channel (bizType, objectType, bizChannel) is kept in preferences so that the
 * handlers can tell a stale message from a new one across restarts.
 */
package com.alibaba.taurus.im.sync;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppContext2;
import taurus.ItemListener;

public class SyncManager {

    private static final String PREFS_NAME = "taurus_im_sync_time";

    private static volatile SyncManager sInstance;

    private final Map<Class<?>, List<ItemListener<?>>> listeners = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<?>> stickyData = new ConcurrentHashMap<>();
    /** Sync points of this process, also written to preferences when a context is there. */
    private final Map<String, Long> syncTimes = new ConcurrentHashMap<>();

    public static SyncManager getInstance() {
        if (sInstance == null) {
            synchronized (SyncManager.class) {
                if (sInstance == null) {
                    sInstance = new SyncManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds a listener for the models of clazz. When sticky data of that class is kept, the
     * listener receives it at once if it accepts one of its items.
     */
    @SuppressWarnings("unchecked")
    public <T> void registerListener(Class<T> clazz, ItemListener<T> listener) {
        if (clazz == null || listener == null) {
            return;
        }
        List<ItemListener<?>> list;
        synchronized (listeners) {
            list = listeners.get(clazz);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(clazz, list);
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        List<T> sticky = (List<T>) stickyData.get(clazz);
        if (sticky != null && !sticky.isEmpty()) {
            for (T item : sticky) {
                if (listener.onItem(item)) {
                    listener.onItems(new ArrayList<>(sticky));
                    break;
                }
            }
        }
    }

    /** Removes a listener added with registerListener; an unknown one is ignored. */
    public <T> void unregisterListener(Class<T> clazz, ItemListener<T> listener) {
        List<ItemListener<?>> list = clazz == null ? null : listeners.get(clazz);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The listeners registered for clazz, as a snapshot; empty when there are none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> List<ItemListener<T>> getItemListeners(Class<T> clazz) {
        List<ItemListener<?>> list = clazz == null ? null : listeners.get(clazz);
        if (list == null) {
            return new ArrayList<>();
        }
        return new ArrayList(list);
    }

    /** Keeps models as the last batch of clazz, replacing the previous one. */
    public <T> void saveStickySyncData(Class<T> clazz, List<T> models) {
        if (clazz == null) {
            return;
        }
        if (models == null) {
            stickyData.remove(clazz);
        } else {
            stickyData.put(clazz, new ArrayList<>(models));
        }
    }

    /** The sync point of a channel in milliseconds, 0 when it never synced. */
    public long getSyncTime(Object bizType, Object objectType, String bizChannel) {
        String key = key(bizType, objectType, bizChannel);
        Long time = syncTimes.get(key);
        if (time == null) {
            SharedPreferences prefs = prefs();
            time = prefs == null ? 0L : prefs.getLong(key, 0L);
            syncTimes.put(key, time);
        }
        return time;
    }

    /** Moves a channel's sync point forward to time; an older time leaves it where it is. */
    public void updateSyncTime(Object bizType, Object objectType, String bizChannel, Long time) {
        if (time == null || time <= getSyncTime(bizType, objectType, bizChannel)) {
            return;
        }
        String key = key(bizType, objectType, bizChannel);
        syncTimes.put(key, time);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }

    private static String key(Object bizType, Object objectType, String bizChannel) {
        return bizType + "_" + objectType + "_" + bizChannel;
    }

    private static SharedPreferences prefs() {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
