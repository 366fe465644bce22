/*
 * Wraps a native whiteboard session behind the WhiteboardSession interface: nearly every public
 * call logs, takes lock, checks that the native handle is non-zero, and forwards to a JNI method
 * with the handle and nativeMode, turning the int result into a QResult through QResult.cast or
 * returning FAILED. attachView connects a view to native: it calls nativeOpen, gives the view's
 * surface view a SurfaceListener whose callbacks forward surface ready, resize and destroy events,
 * and passes the view to the drawer. join reverses that wiring, then destroys the native surface
 * and closes the session; release4 only calls join. Subclasses supply just the log tag.
 */
package com.dingtalk.mzwa.impl;

import android.view.Surface;
import android.view.View;

import com.dingtalk.mzwa.api.MzwaDefs;
import com.dingtalk.mzwa.api.MzwaSurfaceView;
import com.dingtalk.mzwa.api.MzwaView;

import taurus.WhiteboardSession;

abstract class MzwaBaseImpl implements WhiteboardSession {

    /**
     * Every read of nativePtr and every JNI call made through this object, including those from
     * the surface callbacks, runs inside a block on this monitor, so no two of them run at once.
     */
    protected final Object lock = new Object();

    /**
     * Native handle; zero means unusable, and isNativeReady checks for zero before each JNI call.
     * It is only assigned in the constructor here.
     */
    protected long nativePtr;
    /**
     * Passed unchanged as the second argument of every native method.
     */
    protected int nativeMode;
    protected final RtcWbDrawer drawer;

    /**
     * Last view given to attachView. It is used for the duplicate check and as the target of post
     * and of event forwarding, and join sets it back to null.
     */
    protected MzwaView attachedView;
    /**
     * Surface view taken from attachedView. It is null until attachView and after join, and the
     * drawer listener installs or removes its touch listener here.
     */
    protected MzwaSurfaceView surfaceView;
    protected MzwaSurfaceView.SurfaceListener surfaceListener;

    /**
     * Set true in the constructor and never changed in this class; it gates the drawer calls in
     * attachView and join.
     */
    protected boolean drawerEnabled;
    protected String mzwaId;
    protected String channelId;

    static final int STATE_IDLE = 0;
    static final int STATE_ACTIVE = 1;

    protected MzwaBaseImpl(String tag, String id, long nativePtr, int nativeMode) {

        MzwaLog.info(tag, "id :", id, ", native :", nativePtr);

        this.mzwaId = id;
        this.nativeMode = nativeMode;
        this.nativePtr = nativePtr;
        // The drawer gets the same handle and mode. In the listener, a(handler) installs a touch
        // listener on the current surfaceView that hands each event to handler.a and returns its
        // result, and a() removes it again; both do nothing when no surface view is attached at
        // that moment.
        this.drawer = new RtcWbDrawer(this.nativePtr, this.nativeMode, new RtcWbDrawer.DrawerListener() {

            @Override
            public void a(final GestureHandler handler) {

                if (surfaceView != null) {
                    surfaceView.setRtcTouchListener((view, event) -> handler.a(event));
                }
            }

            @Override
            public void a() {

                if (surfaceView != null) {
                    surfaceView.setRtcTouchListener(null);
                }
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });
        this.drawerEnabled = true;
    }

    /**
     * Closes through join only; nativePtr itself is not cleared here, so later calls still reach
     * native.
     */
    void release4() {

        this.join();
    }

    /**
     * Logs an error each time it is called with a zero handle, so a dead session logs once per API
     * call.
     */
    protected boolean isNativeReady() {

        if (nativePtr == 0) {
            MzwaLog.e(getLogTag(), "native ptr null");
        }
        return nativePtr != 0;
    }

    abstract String getLogTag();

    /**
     * The fields a, b and c of info go to the native parameters declared as userId, displayId and
     * avatarUrl, in that order. The log line calls info.toString() before the lock, so a null info
     * throws there.
     */
    @Override
    public MzwaDefs.QResult setConfig(MzwaDefs.UserInfo2 info) {

        MzwaLog.info(getLogTag(), "setUserInfo:", info.toString());
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetUserInfo(
                        nativePtr,
                        nativeMode,
                        info.a,
                        info.b,
                        info.c));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * The role is sent as its ordinal, so reordering the WBRoleType constants changes the number
     * native receives.
     */
    @Override
    public MzwaDefs.QResult setRole(MzwaDefs.WBRoleType role) {

        MzwaLog.info(getLogTag(), "setRoleType:", role);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetRoleType(
                        nativePtr,
                        nativeMode,
                        role.ordinal()));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }

    }

    @Override
    public MzwaDefs.QResult attachView(MzwaView view) {

        MzwaLog.info(getLogTag(), "open window:", view);
        // Identity comparison. Passing the same object again returns OK without reopening; since
        // attachedView starts as null, a first call with null also returns OK here.
        if (this.attachedView == view) {
            // duplicate open
            MzwaLog.info(getLogTag(), "open same window, skip");
            return MzwaDefs.QResult.OK;
        }

        // Stored before the readiness check, so it stays set even when FAILED is returned below,
        // and a repeat call with the same view then stops at the identity check.
        this.attachedView = view;
        int ret;
        synchronized (lock) {

            if (isNativeReady()) {

                // Kept as the result to return when the surface is not handed to native in the
                // block further down.
                ret = nativeOpen(nativePtr, nativeMode, view);
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }

        // setup view
        final MzwaSurfaceView rtcView = view.getAttachRtcWbView();
        MzwaLog.info(getLogTag(), "open surfaceview:", rtcView);
        if (this.surfaceView != null) {

            this.surfaceView.b();
        }
        this.surfaceView = rtcView;
        // Each callback takes lock again and rechecks the handle. They use the captured rtcView,
        // not this.surfaceView, so they keep working on the view they were built for even after
        // join clears the field.
        surfaceListener = new MzwaSurfaceView.SurfaceListener() {

            @Override
            public void a(View v, int w, int h) {

                MzwaLog.info(getLogTag(), "onViewReady w:" + w + ", h:" + h, v);
                synchronized (lock) {

                    if (isNativeReady()) {

                        nativeSurfaceReady(nativePtr, nativeMode, rtcView.getHolder().getSurface());
                    }
                }
            }

            @Override
            public void onSurfaceSizeChanged(View v, final int w, final int h) {

                MzwaLog.info(getLogTag(), "onViewSizeChanged w:" + w + ", h:" + h, v);
                synchronized (lock) {

                    if (isNativeReady()) {

                        nativeUpdateViewSize(nativePtr, nativeMode, w, h);
                    }
                }
            }

            @Override
            public void a(View v) {

                MzwaLog.info(getLogTag(), "onViewDestroyed", v);
                synchronized (lock) {

                    if (isNativeReady()) {

                        nativeSurfaceDestroyed(nativePtr, nativeMode);
                    }
                }
            }
        };
        // Handed to rtcView only after surfaceView is assigned, so the drawer's touch callbacks
        // and this listener see the same view.
        rtcView.addSurfaceListener(surfaceListener);

        if (drawerEnabled) {

            // The drawer receives the application context from the surface view rather than the
            // view's own context.
            drawer.a(this.surfaceView.getContext().getApplicationContext(), rtcView);
        }
        // surface already available: hand it to native right away
        do {

            // The do-while(false) only gives break a target. When rtcView.isSurfaceReady() returns true, the
            // result of nativeSurfaceReady is returned instead of ret; otherwise control falls
            // through to return the nativeOpen result.
            if (!rtcView.isSurfaceReady()) {

                break;
            }
            else {

                synchronized (lock) {

                    if (isNativeReady()) {

                        MzwaLog.info(getLogTag(), "open", "view is ready");
                        return MzwaDefs.QResult.cast(nativeSurfaceReady(
                                nativePtr,
                                nativeMode,
                                rtcView.getHolder().getSurface()));
                    }
                    else {

                        return MzwaDefs.QResult.FAILED;
                    }
                }
            }
        } while (false);

        return MzwaDefs.QResult.cast(ret);
    }

    /**
     * Java-side teardown comes first: the drawer, then the surface view, then the fields. After
     * that, native is told the surface is gone before it is closed. The nativeSurfaceDestroyed
     * result is discarded, and only nativeClose decides the return value.
     */
    @Override
    public MzwaDefs.QResult join() {

        MzwaLog.info(getLogTag(), "close");

        if (this.drawerEnabled) {

            this.drawer.a();
        }

        if (this.surfaceView != null) {

            // Called while surfaceView is still set; the listener and view references are dropped
            // only afterwards.
            this.surfaceView.b();
            this.surfaceListener = null;
            this.surfaceView = null;
        }
        this.attachedView = null;
        // The view fields have already been cleared at this point, outside the lock, so a FAILED
        // return from a zero handle still leaves the Java side detached.
        synchronized (lock) {

            if (isNativeReady()) {

                MzwaLog.info(getLogTag(), "close，surface destroy");
                nativeSurfaceDestroyed(nativePtr, nativeMode);
                return MzwaDefs.QResult.cast(nativeClose(nativePtr, nativeMode));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Sends channelId to nativeJoin. The value is stored for getUserId only when the handle is
     * non-zero, and it is stored whether or not native then succeeds.
     */
    @Override
    public MzwaDefs.QResult setTitle(String channelId) {

        MzwaLog.info(getLogTag(), "join channelId:", channelId);
        synchronized (lock) {

            if (isNativeReady()) {

                this.channelId = channelId;
                return MzwaDefs.QResult.cast(nativeJoin(
                        nativePtr,
                        nativeMode,
                        channelId));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * The reason goes to nativeLeave as its ordinal, so the declaration order of LeaveReason is
     * part of the native contract.
     */
    @Override
    public MzwaDefs.QResult leave(MzwaDefs.LeaveReason reason) {

        MzwaLog.info(getLogTag(), "leave reason:", reason);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeLeave(
                        nativePtr,
                        nativeMode,
                        reason.ordinal()));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Sent as an ordinal; getTool turns the native int back into an enum through WBToolType.cast.
     */
    @Override
    public MzwaDefs.QResult setTool(MzwaDefs.WBToolType toolType) {

        MzwaLog.info(getLogTag(), "setToolType:", toolType);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetToolType(
                        nativePtr,
                        nativeMode,
                        toolType.ordinal()));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * The int value goes to nativeSetLineWidth.
     */
    @Override
    public MzwaDefs.QResult setPage(int value) {

        MzwaLog.info(getLogTag(), "setLineWidth:", value);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetLineWidth(
                        nativePtr,
                        nativeMode,
                        value));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * The ColorValue fields go to nativeSetColor in the order d, a, b, c, matching the parameters
     * declared as orange, red, green, blue.
     */
    @Override
    public MzwaDefs.QResult setMode(MzwaDefs.ColorValue value) {

        MzwaLog.info(getLogTag(), "setColor:", value.toString());
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetColor(
                        nativePtr,
                        nativeMode,
                        value.d, value.a, value.b, value.c));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * The fill type goes to native as its ordinal.
     */
    @Override
    public MzwaDefs.QResult setFillType(MzwaDefs.WBFillType value) {

        MzwaLog.info(getLogTag(), "setFillType:", value);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetFillType(
                        nativePtr,
                        nativeMode, value.ordinal()));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Same field order as setMode (d, a, b, c), but sent to nativeSetFillColor.
     */
    @Override
    public MzwaDefs.QResult setBoardOptions(MzwaDefs.ColorValue value) {

        MzwaLog.info(getLogTag(), "setFillColor:", value.toString());
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetFillColor(
                        nativePtr,
                        nativeMode,
                        value.d, value.a, value.b, value.c));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * The font style goes to native as its ordinal.
     */
    @Override
    public MzwaDefs.QResult setFontStyle(MzwaDefs.WBFontStyle value) {

        MzwaLog.info(getLogTag(), "setFontStyle:", value);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetFontStyle(
                        nativePtr,
                        nativeMode, value.ordinal()));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * The size is passed as an int with no range check on the Java side.
     */
    @Override
    public MzwaDefs.QResult setFontSize(int value) {

        MzwaLog.info(getLogTag(), "setFontSize:", value);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetFontSize(
                        nativePtr,
                        nativeMode,
                        value));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Calls nativeUndo. isEditable reads nativeGetUndoStatus.
     */
    @Override
    public MzwaDefs.QResult release() {

        MzwaLog.info(getLogTag(), "undo");
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeUndo(nativePtr, nativeMode));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Calls nativeRedo. isVisible reads nativeGetRedoStatus.
     */
    @Override
    public MzwaDefs.QResult reset() {

        MzwaLog.info(getLogTag(), "redo");
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeRedo(nativePtr, nativeMode));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Sets the zoom scale alone; setBrushColor sets the scale together with a translation.
     */
    @Override
    public MzwaDefs.QResult setScale(float value) {

        MzwaLog.info(getLogTag(), "setZoomScale:", value);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetZoomScale(
                        nativePtr,
                        nativeMode,
                        value));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }

    }

    /**
     * value goes to native as the zoom scale and x, y as translateX and translateY, all in one
     * native call.
     */
    @Override
    public MzwaDefs.QResult setBrushColor(float value, float x, float y) {

        MzwaLog.info(getLogTag(), "setZoomScale:", value, ",translateX:", x, ",translateY:", y);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetZoomScaleWithTranslate(nativePtr, nativeMode, value, x, y));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Sets the minimum zoom scale, which getLineWidth reads back.
     */
    @Override
    public MzwaDefs.QResult setLineWidth(float value) {

        MzwaLog.info(getLogTag(), "setMinZoomScale:", value);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetMinZoomScale(
                        nativePtr,
                        nativeMode,
                        value));

            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * Sets the maximum zoom scale, which getOpacity reads back.
     */
    @Override
    public MzwaDefs.QResult setOpacity(float value) {

        MzwaLog.info(getLogTag(), "setMaxZoomScale:", value);
        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.QResult.cast(nativeSetMaxZoomScale(
                        nativePtr,
                        nativeMode,
                        value));
            }
            else {

                return MzwaDefs.QResult.FAILED;
            }
        }
    }

    /**
     * With a zero handle this returns FAILED's int code converted to float, not a scale.
     */
    @Override
    public float getScale() {

        synchronized (lock) {

            if (isNativeReady()) {

                return nativeGetZoomScale(nativePtr, nativeMode);
            }
            else {

                return MzwaDefs.QResult.FAILED.getValue();
            }
        }
    }

    /**
     * Returns the native minimum zoom scale, or FAILED's code as a float when the handle is zero.
     */
    @Override
    public float getLineWidth() {

        synchronized (lock) {

            if (isNativeReady()) {

                return nativeGetMinZoomScale(nativePtr, nativeMode);
            }
            else {

                return MzwaDefs.QResult.FAILED.getValue();
            }
        }
    }

    /**
     * Returns the native maximum zoom scale, or FAILED's code as a float when the handle is zero.
     */
    @Override
    public float getOpacity() {

        synchronized (lock) {

            if (isNativeReady()) {

                return nativeGetMaxZoomScale(nativePtr, nativeMode);
            }
            else {

                return MzwaDefs.QResult.FAILED.getValue();
            }
        }
    }

    /**
     * Reports nativeGetUndoStatus, and false when the handle is zero.
     */
    @Override
    public boolean isEditable() {

        synchronized (lock) {

            if (isNativeReady()) {

                return nativeGetUndoStatus(nativePtr, nativeMode);
            }
            else {

                return false;
            }
        }
    }

    /**
     * Reports nativeGetRedoStatus, and false when the handle is zero.
     */
    @Override
    public boolean isVisible() {

        synchronized (lock) {

            if (isNativeReady()) {

                return nativeGetRedoStatus(nativePtr, nativeMode);
            }
            else {

                return false;
            }
        }
    }

    /**
     * Falls back to NONE when the handle is zero.
     */
    @Override
    public MzwaDefs.WBToolType getTool() {

        synchronized (lock) {

            if (isNativeReady()) {

                return MzwaDefs.WBToolType.cast(nativeGetToolType(nativePtr, nativeMode));
            }
            else {

                return MzwaDefs.WBToolType.NONE;
            }
        }
    }

    /**
     * Returns the id given to the constructor, read without the lock.
     */
    @Override
    public String getBoardId() {

        return this.mzwaId;
    }

    /**
     * Returns the channelId stored by setTitle; it is null until setTitle runs with a non-zero
     * handle.
     */
    @Override
    public String getUserId() {

        return this.channelId;
    }

    // -------------------- internal -------------------------
    public void postSetOpaque(final boolean opaque) {

        // View.post queues the change on the view's UI thread. Nothing happens when no view is
        // attached.
        if (this.attachedView != null) {

            this.attachedView.post(() -> setOpaque(opaque));
        }
    }

    /**
     * The surface view is hidden while its transparency flips and shown again afterwards.
     * Transparency is the inverse of opaque, so opaque true gives setTransparent(false).
     */
    private void setOpaque(final boolean opaque) {

        MzwaLog.info(getLogTag(), "setOpaque " + opaque);
        final MzwaSurfaceView view = surfaceView;
        if (view == null) {

            return;
        }
        view.setVisibility(View.GONE);
        view.setTransparent(!opaque);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * False when no surface view is attached; otherwise the negation of surfaceView.c().
     */
    public boolean isSurfaceUsable() {

        if (this.surfaceView == null) {

            return false;
        }
        else {

            return !this.surfaceView.c();
        }
    }

    /**
     * Forwards to the attached view's a(key, value); the event is dropped when no view is
     * attached.
     */
    public void sendEventWithValue(String key, String value) {

        if (this.attachedView != null) {

            this.attachedView.a(key, value);
        }
    }

    /**
     * Forwards to attachedView.a(key); the event is dropped when no view is attached.
     */
    public void sendEvent(String key) {

        if (this.attachedView != null) {

            this.attachedView.a(key);
        }
    }

    /**
     * Passes all six arguments unchanged to the attached view's a overload; the call is dropped
     * when no view is attached.
     */
    public void addElement(String type, float w, float h, int x, int y, String value) {

        if (this.attachedView != null) {

            this.attachedView.a(type, w, h, x, y, value);
        }
    }

    // ---------------------- NATIVE --------------------------------------
    protected native int nativeSurfaceReady(long ptr, int nativeMode, Surface surface);

    /**
     * Reached from two places: the listener's destroy callback, and join just before nativeClose.
     */
    protected native int nativeSurfaceDestroyed(long ptr, int nativeMode);

    protected native int nativeSetUserInfo(
            long ptr,
            int nativeMode,
            String userId,
            String displayId,
            String avatarUrl);

    protected native int nativeSetRoleType(
            long ptr,
            int nativeMode,
            int role);

    protected native int nativeSetToolType(
            long ptr,
            int nativeMode,
            int toolType);

    protected native int nativeSetLineWidth(
            long ptr,
            int nativeMode,
            int lineWidth);

    /**
     * The four floats receive ColorValue fields d, a, b, c from setMode.
     */
    protected native int nativeSetColor(
            long ptr,
            int nativeMode,
            float orange, float red, float green, float blue);

    protected native int nativeSetFillType(
            long ptr,
            int nativeMode,
            int fillType);

    /**
     * Fed the same way as nativeSetColor, from setBoardOptions.
     */
    protected native int nativeSetFillColor(
            long ptr,
            int nativeMode,
            float orange, float red, float green, float blue);

    protected native int nativeSetFontStyle(
            long ptr,
            int nativeMode,
            int fontStyle);

    protected native int nativeSetFontSize(
            long ptr,
            int nativeMode,
            int fontSize);

    /**
     * Receives the MzwaView from attachView, typed here as Object.
     */
    protected native int nativeOpen(
            long ptr,
            int nativeMode,
            Object view);

    protected native int nativeUpdateViewSize(
            long ptr,
            int nativeMode,
            int width, int height);

    protected native int nativeJoin(long ptr, int nativeMode, String channelId);

    protected native int nativeLeave(long ptr, int nativeMode, int reason);

    protected native int nativeClose(long ptr, int nativeMode);

    protected native int nativeUndo(long ptr, int nativeMode);

    protected native int nativeRedo(long ptr, int nativeMode);

    protected native int nativeSetZoomScale(
            long ptr,
            int nativeMode,
            float zoomScale);

    protected native int nativeSetZoomScaleWithTranslate(
            long ptr,
            int nativeMode,
            float zoomScale, float translateX, float translateY);

    protected native int nativeSetMinZoomScale(
            long ptr,
            int nativeMode,
            float minZoomScale);

    protected native int nativeSetMaxZoomScale(
            long ptr,
            int nativeMode,
            float maxZoomScale);

    /**
     * These float getters return their value directly, without QResult.cast.
     */
    protected native float nativeGetZoomScale(long ptr, int nativeMode);

    protected native float nativeGetMinZoomScale(long ptr, int nativeMode);

    protected native float nativeGetMaxZoomScale(long ptr, int nativeMode);

    protected native boolean nativeGetUndoStatus(long ptr, int nativeMode);

    protected native boolean nativeGetRedoStatus(long ptr, int nativeMode);

    protected native int nativeGetToolType(long ptr, int nativeMode);
}
