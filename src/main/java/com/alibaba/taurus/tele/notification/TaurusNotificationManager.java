/*
 * Shows the app's in-app notifications (a TaurusNotificationAction each: a row with text and
 * buttons) in a container view, one row per notification id, and takes a row away again when its
 * notification is dismissed (an action dismisses itself through the manager it was created by).
 */
package com.alibaba.taurus.tele.notification;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import taurus.TaurusNotificationAction;

public class TaurusNotificationManager {

    private final ViewGroup container;
    private final SparseArray<View> shown = new SparseArray<>();
    private int nextId = 1;

    public TaurusNotificationManager(ViewGroup container) {
        this.container = container;
    }

    /** Shows the action's row and returns its notification id. */
    public int show(TaurusNotificationAction action) {
        int id = nextId++;
        action.setNotificationId(id);
        View view = action.createView(container.getContext(), container, this);
        action.bindView(view);
        container.addView(view);
        shown.put(id, view);
        action.onShown();
        return id;
    }

    public void dismiss(int notificationId) {
        View view = shown.get(notificationId);
        if (view != null) {
            shown.remove(notificationId);
            container.removeView(view);
        }
    }
}
