/*
 * A small in-process event bus: listeners register for an event key and hear every event posted
 * under it (on the posting thread). A listener registered as sticky also hears, at once, the last
 * event posted under its key before it registered.
 */
package com.alibaba.android.dingtalkbase.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleEventBus {

    public interface EventListener<T> {
        void onEvent(String key, T data);
    }

    private static final SimpleEventBus DEFAULT = new SimpleEventBus();

    private final Map<String, List<EventListener>> mListeners = new ConcurrentHashMap<>();
    private final Map<String, Object> mLastEvents = new ConcurrentHashMap<>();

    public static SimpleEventBus getDefault() {
        return DEFAULT;
    }

    public void registerEventListener(String key, EventListener listener) {
        registerEventListener(key, listener, false);
    }

    @SuppressWarnings("unchecked")
    public void registerEventListener(String key, EventListener listener, boolean sticky) {
        if (key == null || listener == null) {
            return;
        }
        List<EventListener> listeners;
        synchronized (mListeners) {
            listeners = mListeners.get(key);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mListeners.put(key, listeners);
            }
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (sticky && mLastEvents.containsKey(key)) {
            listener.onEvent(key, mLastEvents.get(key));
        }
    }

    public void unregisterEventListener(String key, EventListener listener) {
        List<EventListener> listeners = key == null ? null : mListeners.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public void post(String key, Object data) {
        if (key == null) {
            return;
        }
        if (data != null) {
            mLastEvents.put(key, data);
        }
        List<EventListener> listeners = mListeners.get(key);
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onEvent(key, data);
            }
        }
    }
}
