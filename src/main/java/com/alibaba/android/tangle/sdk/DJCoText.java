/*
 * A collaborative text of a tangle container (engine stand-in, see DJTangleFactory): its id, key and
 * handle; a() reads it, a(position, text) inserts, a(start, length) removes, e() resets it to empty;
 * every change tells the listeners the new text (as a local operation).
 */
package com.alibaba.android.tangle.sdk;

import java.util.concurrent.CopyOnWriteArrayList;

import taurus.CoTextListener;
import taurus.DJCdsHandle;
import taurus.OperationContext;

public class DJCoText {

    private final String mId;
    private final String mKey;
    private final StringBuilder mText = new StringBuilder();
    private final CopyOnWriteArrayList<CoTextListener> mListeners = new CopyOnWriteArrayList<>();

    DJCoText(String id, String key) {
        mId = id;
        mKey = key;
    }

    public String b() {
        return mId;
    }

    public String d() {
        return mKey;
    }

    public DJCdsHandle c() {
        return new DJCdsHandle(DJCdsType.CO_TEXT, mKey);
    }

    public synchronized String a() {
        return mText.toString();
    }

    public void a(int position, String text) {
        synchronized (this) {
            int at = Math.max(0, Math.min(position, mText.length()));
            mText.insert(at, text == null ? "" : text);
        }
        changed();
    }

    public void a(int start, int length) {
        synchronized (this) {
            int from = Math.max(0, Math.min(start, mText.length()));
            int to = Math.max(from, Math.min(from + length, mText.length()));
            mText.delete(from, to);
        }
        changed();
    }

    public void a(CoTextListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void b(CoTextListener listener) {
        mListeners.remove(listener);
    }

    public void e() {
        synchronized (this) {
            mText.setLength(0);
        }
        changed();
    }

    private void changed() {
        String text = a();
        for (CoTextListener l : mListeners) {
            l.onEvent(new OperationContext(true), text);
        }
    }
}
