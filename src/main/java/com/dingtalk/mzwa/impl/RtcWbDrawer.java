/*
 * Stand-in for the whiteboard engine's native stroke drawer (the moziwhiteboard renderer, which is
 * not available here). The engine's sessions (MzwaBaseImpl) build one per native handle and hand it
 * the attached surface view; it asks its listener to route the view's touches to its gesture
 * handler while a view is attached, and to take that route away again when the session closes.
 * Without the native renderer the handler takes no touch, so touches pass on to the views below.
 */
package com.dingtalk.mzwa.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.dingtalk.mzwa.api.MzwaSurfaceView;

class RtcWbDrawer {

    /** Wires the drawer's gesture handler to the session's surface view. */
    interface DrawerListener {

        /** Routes the surface view's touches to the handler. */
        void a(GestureHandler handler);

        /** Takes the route away again. */
        void a();

        void b();

        void c();

        /** Takes the touches of the attached surface view; true when it consumed one. */
        interface GestureHandler {
            boolean a(MotionEvent event);
        }
    }

    private final DrawerListener listener;
    private MzwaSurfaceView view;

    /** The native handle and mode name the renderer that is absent here, so they are not kept. */
    RtcWbDrawer(long nativePtr, int nativeMode, DrawerListener listener) {
        this.listener = listener;
    }

    /** Starts drawing on the given surface view. */
    void a(Context context, MzwaSurfaceView view) {
        this.view = view;
        listener.a(new DrawerListener.GestureHandler() {
            @Override
            public boolean a(MotionEvent event) {
                // the native renderer that would turn the touch into a stroke is absent
                return false;
            }
        });
    }

    /** Stops drawing: the surface view's touches are no longer routed here. */
    void a() {
        if (view != null) {
            view = null;
            listener.a();
        }
    }
}
