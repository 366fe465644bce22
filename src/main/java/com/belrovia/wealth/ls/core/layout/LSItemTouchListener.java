/*
 * Intercepts touches that land on the sticky header drawn by LSStickyHeaderDecoration and hands
 * them to that header view, so the list beneath does not scroll or click through it. The
 * decoration's header view and offset, both updated on each draw, are the shared state that
 * decides whether a touch is taken.
 */
package com.belrovia.wealth.ls.core.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import taurus.TraceLog;

/**
 * 事件分发器
 *
 */

public class LSItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final static String TAG = "LSItemTouchListener";

    private final LSStickyHeaderDecoration headerDecoration;

    public LSItemTouchListener(Context context, LSStickyHeaderDecoration headerDecoration) {
        this.headerDecoration = headerDecoration;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        View header = headerDecoration.getHeaderView();
        if (header == null) {
            return false;
        }

        Rect headerHitRect = new Rect();
        header.getHitRect(headerHitRect);
        TraceLog.info2(TAG, "#onInterceptTouchEvent header hit rect: " + headerHitRect + " x: " + e.getX() + ", y: " + e.getY());
        // The header is laid out at the origin and drawn shifted by this offset, so subtracting it
        // maps the touch back into layout space; e.g. offset -20 and touch y 10 test y 30.
        final int offset = headerDecoration == null ? 0 : headerDecoration.getOffset();
        if (headerHitRect.contains((int) e.getX(), (int) e.getY() - offset)) {
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        TraceLog.info2(TAG, "#onTouchEvent x: " + e.getX() + " y: " + e.getY() + " action: " + e.getAction());
        if (headerDecoration.getHeaderView() != null) {
            headerDecoration.getHeaderView().onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
