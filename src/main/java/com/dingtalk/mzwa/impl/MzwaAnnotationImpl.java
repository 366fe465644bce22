/*
 * Wraps one channel's native annotation handle as a WhiteboardEditor. Each setter takes the
 * inherited lock, returns FAILED when the native side is not ready, and otherwise turns the native
 * int status into a QResult. Events come back through the package-private on* methods, which log
 * and then forward to the current EditorListener under a separate callbackLock. Because of that
 * separate lock, forwarding an event never waits on a native call that holds lock. release tears
 * down the native handle and drops the listener.
 */
package com.dingtalk.mzwa.impl;

import com.dingtalk.mzwa.api.MzwaDefs;

import taurus.WhiteboardEditor;

class MzwaAnnotationImpl extends MzwaBaseImpl implements WhiteboardEditor {
    /**
     * Guarded by callbackLock; while it is null, events are logged and dropped.
     */
    private WhiteboardEditor.EditorListener callback;
    private final Object callbackLock = new Object();
    private String logTag = "[ANNO]";

    /**
     * Runs after the superclass constructor, so nativePtr is already in place when this instance
     * is passed to nativeSetCallback; the log tag becomes [ANNO](channelId).
     */
    MzwaAnnotationImpl(String channelId, long mzResourceId) {
        super("[ANNO]", channelId, mzResourceId, 1);
        this.logTag += "(" + channelId + ")";
        this.nativeSetCallback(this.nativePtr, this);
    }

    @Override
    String getLogTag() {
        return this.logTag;
    }

    /**
     * Order matters here. The superclass release runs first; then, under lock, the native handle
     * is destroyed and nativePtr is zeroed so no later call uses the stale handle; last, the
     * listener is cleared. If the native side was not ready, the method returns before the
     * listener is cleared.
     */
    @Override
    void release4() {
        MzwaLog.info(this.logTag, "destroy");
        super.release4();
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return;
            }

            this.nativeDestroy(this.nativePtr);
            this.nativePtr = 0L;
        }

        synchronized (this.callbackLock) {
            this.callback = null;
        }
    }

    /**
     * Replaces any previous listener, and null stops event forwarding; returns OK without touching
     * native state.
     */
    @Override
    public MzwaDefs.QResult setListener(WhiteboardEditor.EditorListener callback) {
        MzwaLog.info(this.logTag, "setCallback", callback);
        synchronized (this.callbackLock) {
            this.callback = callback;
            return MzwaDefs.QResult.OK;
        }
    }

    /**
     * Sends the enum ordinal to native code, so the ClearContentType order must match the native
     * side; onClearResult maps the reported int back with ClearContentType.cast.
     */
    @Override
    public MzwaDefs.QResult clearContent(MzwaDefs.ClearContentType type) {
        MzwaLog.info(this.logTag, "clearContents type:", type);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeClearContents(this.nativePtr, type.ordinal());
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    /**
     * The given name goes to nativeSnapshot as its file path.
     */
    @Override
    public MzwaDefs.QResult setName(String fileName) {
        MzwaLog.info(this.logTag, "snapshot dir:", fileName);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSnapshot(this.nativePtr, fileName);
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    /**
     * Forwarded to nativeSetAspectSize, so width and height set the native aspect size.
     */
    @Override
    public MzwaDefs.QResult setCanvasSize(int width, int height) {
        MzwaLog.info(this.logTag, "setAspectSize w:", width, ", h:", height);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSetAspectSize(this.nativePtr, width, height);
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    @Override
    public MzwaDefs.QResult setScalingMode(MzwaDefs.WBScalingMode mode) {
        MzwaLog.info(this.logTag, "setScalingMode mode:", mode);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSetScalingMode(this.nativePtr, mode.ordinal());
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    /**
     * A null settings throws NullPointerException in the log line before any lock is taken;
     * otherwise its four rect fields go to nativeSetWindowPos.
     */
    @Override
    public MzwaDefs.QResult setSettings(MzwaDefs.AnnoConfig settings) {
        MzwaLog.info(this.logTag, "setWindowPos rect:", settings.toString());
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSetWindowPos(this.nativePtr, settings.left, settings.top, settings.width, settings.height);
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    /**
     * Forwarded to nativeSetRecvMode, so enable switches the native receive mode.
     */
    @Override
    public MzwaDefs.QResult setOpaque(boolean enable) {
        MzwaLog.info(this.logTag, "setRecvMode enable:", enable);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSetRecvMode(this.nativePtr, enable);
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    /**
     * The three overloads differ only in parameter type. Each sends op.getValue() rather than the
     * ordinal, so AnnoOption itself defines the option code.
     */
    @Override
    public MzwaDefs.QResult setAnnoOption(MzwaDefs.AnnoOption op, int param) {
        MzwaLog.info(this.logTag, "setIntOption op:", op, ", param:" + param);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSetIntOption(this.nativePtr, op.getValue(), param);
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    @Override
    public MzwaDefs.QResult setAnnoOption(MzwaDefs.AnnoOption op, boolean param) {
        MzwaLog.info(this.logTag, "setBoolOption op:", op, ", param:" + param);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSetBoolOption(this.nativePtr, op.getValue(), param);
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    @Override
    public MzwaDefs.QResult setAnnoOption(MzwaDefs.AnnoOption op, String param) {
        MzwaLog.info(this.logTag, "setStringOption op:", op, ", param:" + param);
        synchronized (this.lock) {
            if (!this.isNativeReady()) {
                return MzwaDefs.QResult.FAILED;
            } else {
                int ret = this.nativeSetStringOption(this.nativePtr, op.getValue(), param);
                return MzwaDefs.QResult.cast(ret);
            }
        }
    }

    /**
     * None of the on* methods is called from Java in this class. Each holds callbackLock while the
     * listener runs, so a setListener or release on another thread waits until that listener call
     * returns.
     */
    void onJoinResult(int resid) {
        MzwaLog.info(this.logTag, "onJoinResult:", resid);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onSuccess(MzwaDefs.QResult.cast(resid));
            }
        }
    }

    /**
     * A leave result is delivered through onFailure, with the native status mapped by
     * QResult.cast.
     */
    void onLeaveResult(int resid) {
        MzwaLog.info(this.logTag, "onLeaveResult:", resid);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onFailure(MzwaDefs.QResult.cast(resid));
            }
        }
    }

    /**
     * Both the status and the clear type arrive as ints and are converted back to enums before the
     * listener sees them.
     */
    void onClearResult(int resid, int type) {
        MzwaLog.info(this.logTag, "onClearResult:", resid, ", type:" + type);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onClearResult(MzwaDefs.QResult.cast(resid), MzwaDefs.ClearContentType.cast(type));
            }
        }
    }

    void onSnapshotComplete(int resid, String filePath) {
        MzwaLog.info(this.logTag, "onSnapshotComplete:", resid, ", file:", filePath);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onResultMessage(MzwaDefs.QResult.cast(resid), filePath);
            }
        }
    }

    /**
     * The deltas are forwarded unchanged to onCanvasSizeChanged.
     */
    void onViewMoved(int deltaX, int deltaY) {
        MzwaLog.debug(this.logTag, "onViewMoved dx:", deltaX, ", dy:", deltaY);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onCanvasSizeChanged(deltaX, deltaY);
            }
        }
    }

    void onViewScaled(float scale, int cx, int cy) {
        MzwaLog.debug(this.logTag, "onViewScaled scale:", scale, ", px:", cx, ", py:", cy);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onZoom(scale, cx, cy);
            }
        }
    }

    /**
     * Undo availability goes to onEnabledChanged here, and redo availability goes to
     * onStateChanged in the next method.
     */
    void onUndoStatusChanged(boolean bUndo) {
        MzwaLog.info(this.logTag, "onUndoStatusChanged undo:", bUndo);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onEnabledChanged(bUndo);
            }
        }
    }

    void onRedoStatusChanged(boolean bRedo) {
        MzwaLog.info(this.logTag, "onRedoStatusChanged redo:", bRedo);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onStateChanged(bRedo);
            }
        }
    }

    /**
     * Reports only the new scale, without the pivot that onViewScaled passes to onZoom.
     */
    void onViewZoomScaleChanged(float scale) {
        MzwaLog.debug(this.logTag, "onViewZoomScaleChanged scale:", scale);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onScale(scale);
            }
        }
    }

    /**
     * The int event code is converted by WBDrawEvent.cast before it reaches the listener.
     */
    void onDrawEvent(int ev) {
        MzwaLog.debug(this.logTag, "onDrawEvent event:", ev);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onDrawEvent(MzwaDefs.WBDrawEvent.cast(ev));
            }
        }
    }

    /**
     * Wraps the code and reason in an ErrorInfo for onEvent; onServerError does the same through
     * onEventFailure.
     */
    void onLocalError(String errorCode, String reason) {
        MzwaLog.debug(this.logTag, "onLocalError code:", errorCode, ", reason:", reason);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onEvent(new MzwaDefs.ErrorInfo(errorCode, reason));
            }
        }
    }

    void onServerError(String errorCode, String reason) {
        MzwaLog.debug(this.logTag, "onServerError code:", errorCode, ", reason:", reason);
        synchronized (this.callbackLock) {
            if (this.callback != null) {
                this.callback.onEventFailure(new MzwaDefs.ErrorInfo(errorCode, reason));
            }
        }
    }

    /**
     * Every native method takes the handle explicitly; the callers here pass nativePtr only after
     * checking isNativeReady under lock.
     */
    private native void nativeDestroy(long ptr);

    private native void nativeSetCallback(long ptr, MzwaAnnotationImpl cb);

    private native int nativeClearContents(long ptr, int mode);

    private native int nativeSnapshot(long ptr, String filePath);

    private native int nativeSetScalingMode(long ptr, int mode);

    private native int nativeSetAspectSize(long ptr, int aspectWidth, int aspectHeight);

    private native int nativeSetWindowPos(long ptr, float l, float t, float w, float h);

    private native int nativeSetRecvMode(long ptr, boolean recv);

    private native int nativeSetIntOption(long ptr, int op, int param);

    private native int nativeSetBoolOption(long ptr, int op, boolean param);

    private native int nativeSetStringOption(long ptr, int op, String param);
}
