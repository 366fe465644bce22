/*
 * The surface a whiteboard or annotation is drawn on by the native engine. It tells its
 * SurfaceListeners when the surface is created, changes size, needs a redraw and goes away, can be
 * made transparent (to lie over video), and either handles touches itself (through the RTC touch
 * listener) or lets them pass through to the views below. The engine's sessions (MzwaBaseImpl) use
 * the short forms: b() releases the view and c() tells whether its surface is gone; their
 * listeners hear a(view, w, h) once the surface is ready and a(view) when it goes away.
 */
package com.dingtalk.mzwa.api;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

public class MzwaSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {

    public interface SurfaceListener {
        // Named forms for MzwaViewAdapter and for the size change in MzwaBaseImpl; short forms a(view, w, h)
        // and a(view) for MzwaBaseImpl. Creation tells both onSurfaceCreated and a(view, w, h).
        default void onSurfaceCreated(View surfaceView) {
        }

        default void onSurfaceSizeChanged(View surfaceView, int width, int height) {
        }

        default void onSurfaceDrawn(View surfaceView, int width, int height) {
        }

        /** The surface is ready to be drawn on, at the given size. */
        default void a(View surfaceView, int width, int height) {
        }

        /** The surface went away. */
        default void a(View surfaceView) {
        }
    }

    private final CopyOnWriteArrayList<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
    private View.OnTouchListener rtcTouchListener;
    private boolean passThrough;
    private boolean transparent;
    private boolean surfaceReady;
    private boolean surfaceGone;

    public MzwaSurfaceView(Context context) {
        this(context, null);
    }

    public MzwaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void addSurfaceListener(SurfaceListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeSurfaceListener(SurfaceListener listener) {
        listeners.remove(listener);
    }

    public void b() {
        release();
        surfaceGone = true;
    }

    /** Whether the surface was destroyed or the view released since the surface last came. */
    public boolean c() {
        return surfaceGone;
    }

    /** Drops every listener and the touch listener, when the engine lets go of the surface. */
    public void release() {
        listeners.clear();
        rtcTouchListener = null;
    }

    /** Whether the surface exists now, so the engine can draw at once. */
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /** A transparent surface lies over the views below it and shows them where nothing is drawn. */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        setZOrderMediaOverlay(transparent);
        getHolder().setFormat(transparent ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
    }

    /** Touches go to this listener first (the engine's drawing input). */
    public void setRtcTouchListener(View.OnTouchListener listener) {
        this.rtcTouchListener = listener;
    }

    /** With pass-through on, touches are not taken here and reach the views below. */
    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (passThrough) {
            return false;
        }
        if (rtcTouchListener != null && rtcTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        surfaceGone = false;
        for (SurfaceListener listener : listeners) {
            listener.onSurfaceCreated(this);
            listener.a(this, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        for (SurfaceListener listener : listeners) {
            listener.onSurfaceSizeChanged(this, width, height);
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        for (SurfaceListener listener : listeners) {
            listener.onSurfaceDrawn(this, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        surfaceGone = true;
        for (SurfaceListener listener : listeners) {
            listener.a(this);
        }
    }
}
