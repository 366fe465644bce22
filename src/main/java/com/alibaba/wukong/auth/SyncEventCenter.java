/*
 * Keeps the sync event listeners that the app registers through SyncService, by the tag (the sync
 * stream) they listen to. The sync down tasks read them when a stream reports a too-long event.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncEventCenter {

    private static final SyncEventCenter INSTANCE = new SyncEventCenter();

    private final ConcurrentHashMap<String, List<SyncEventListener>> listeners = new ConcurrentHashMap<>();

    public static SyncEventCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(String tag, SyncEventListener listener) {
        if (tag == null || listener == null) {
            return;
        }
        List<SyncEventListener> list = listeners.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<SyncEventListener> previous = listeners.putIfAbsent(tag, list);
            if (previous != null) {
                list = previous;
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(String tag, SyncEventListener listener) {
        if (tag == null || listener == null) {
            return;
        }
        List<SyncEventListener> list = listeners.get(tag);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The listeners of a stream, as a snapshot; empty when there are none. */
    public List<SyncEventListener> getListeners(String tag) {
        List<SyncEventListener> list = tag == null ? null : listeners.get(tag);
        return list == null ? new ArrayList<SyncEventListener>() : new ArrayList<>(list);
    }
}
