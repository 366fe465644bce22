/*
 * A concurrent sorted map that tells a listener after each put, remove and clear, so a screen can
 * follow the strokes of the user on a shared canvas (for example to enable the undo button).
 */
package com.alibaba.lightapp.runtime.synergy.util;

import java.util.Comparator;
import java.util.concurrent.ConcurrentSkipListMap;

public class NotifyConcurrentSkipListMap<K, V> extends ConcurrentSkipListMap<K, V> {

    public interface NotifyConcurrentSkipListMapListener {
        void notifyPut();

        void notifyRemove();

        void notifyClear();
    }

    private volatile NotifyConcurrentSkipListMapListener mListener;

    public NotifyConcurrentSkipListMap() {
        super();
    }

    /** Keys kept in the comparator's order (as ConcurrentSkipListMap's own constructor). */
    public NotifyConcurrentSkipListMap(Comparator<? super K> comparator) {
        super(comparator);
    }

    public void setNotifyConcurrentSkipListMapListener(NotifyConcurrentSkipListMapListener listener) {
        mListener = listener;
    }

    @Override
    public V put(K key, V value) {
        V previous = super.put(key, value);
        NotifyConcurrentSkipListMapListener listener = mListener;
        if (listener != null) {
            listener.notifyPut();
        }
        return previous;
    }

    @Override
    public V remove(Object key) {
        V removed = super.remove(key);
        NotifyConcurrentSkipListMapListener listener = mListener;
        if (removed != null && listener != null) {
            listener.notifyRemove();
        }
        return removed;
    }

    @Override
    public java.util.Map.Entry<K, V> pollLastEntry() {
        java.util.Map.Entry<K, V> entry = super.pollLastEntry();
        NotifyConcurrentSkipListMapListener listener = mListener;
        if (entry != null && listener != null) {
            listener.notifyRemove();
        }
        return entry;
    }

    @Override
    public void clear() {
        super.clear();
        NotifyConcurrentSkipListMapListener listener = mListener;
        if (listener != null) {
            listener.notifyClear();
        }
    }
}
