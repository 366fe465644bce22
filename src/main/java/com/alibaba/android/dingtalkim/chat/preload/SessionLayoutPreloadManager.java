/*
 * Inflates layouts of the conversation list page ahead of use, so that the page (and the sticky
 * headers it hands this manager to) can take a ready view instead of inflating while the page
 * opens. preload inflates a layout (without attaching it) and keeps it; take hands a kept view out
 * once, or inflates one on the spot when none was kept; clear drops the kept views.
 */
package com.alibaba.android.dingtalkim.chat.preload;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public class SessionLayoutPreloadManager {

    private final Context context;
    private final SparseArray<ArrayDeque<View>> kept = new SparseArray<>();

    public SessionLayoutPreloadManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Inflates layoutId with parent's layout params (parent may be null) and keeps the view. */
    public synchronized void preload(int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ArrayDeque<View> views = kept.get(layoutId);
        if (views == null) {
            views = new ArrayDeque<>();
            kept.put(layoutId, views);
        }
        views.add(view);
    }

    /** True when a preloaded view of layoutId is waiting. */
    public synchronized boolean has(int layoutId) {
        ArrayDeque<View> views = kept.get(layoutId);
        return views != null && !views.isEmpty();
    }

    /** A preloaded view of layoutId, or a newly inflated one when none is waiting. */
    public synchronized View take(int layoutId, ViewGroup parent) {
        ArrayDeque<View> views = kept.get(layoutId);
        if (views != null && !views.isEmpty()) {
            return views.poll();
        }
        return LayoutInflater.from(parent != null ? parent.getContext() : context).inflate(layoutId, parent, false);
    }

    public synchronized void clear() {
        kept.clear();
    }
}
