/*
 * Wraps one native whiteboard handle made by the engine and exposes it through the Whiteboard
 * interface. Each command takes the inherited lock, checks isNativeReady, and passes nativePtr
 * with its arguments to a native method, turning the integer result into a QResult with
 * QResult.cast; when the handle is gone it returns FAILED, false or -1 instead. The constructor
 * registers this object with nativeSetCallback, and native code then calls the package-private on*
 * methods, each of which forwards to the current PresenterListener under callbackLock. After
 * release4 destroys the native object, zeroes the handle and drops the listener, commands fail and
 * callbacks find no listener.
 */
package com.dingtalk.mzwa.impl;

import com.dingtalk.mzwa.api.MzwaDefs;
import com.dingtalk.mzwa.api.MzwaDefs.ClearContentType;
import com.dingtalk.mzwa.api.MzwaDefs.QResult;
import com.dingtalk.mzwa.api.MzwaDefs.WBDrawEvent;
import com.dingtalk.mzwa.api.MzwaDefs.WBOption;

import taurus.WhiteboardPresenter;

class MzwaWhiteboardImpl extends MzwaBaseImpl implements WhiteboardPresenter {
    /**
     * Extended with the id in the constructor; for id "b1" it becomes "[WB](b1)".
     */
    private String logTag = "[WB]";

    private WhiteboardPresenter.PresenterListener callback;
    /**
     * Guards callback only. It is separate from the inherited lock, so delivering an event does
     * not wait on a native command holding lock.
     */
    private final Object callbackLock = new Object();

    MzwaWhiteboardImpl(String id, long ptr) {
        super("[WB]", id, ptr, 0);

        logTag = logTag + "(" + id + ")";
        // Registration happens as soon as the handle is stored by the base constructor, so native
        // events from this point on reach the on* methods.
        nativeSetCallback(nativePtr, this);
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    void release4() {
        MzwaLog.info(logTag, "destroy");
        super.release4();

        synchronized (lock) {
            // A second release finds the handle zero and skips nativeDestroy, so the native object
            // is destroyed at most once.
            if (!isNativeReady()) {
                return;
            }

            nativeDestroy(nativePtr);
            // With the handle zeroed, every command returns FAILED, false or -1.
            nativePtr = 0;
        }

        synchronized (callbackLock) {
            // Cleared after the native object is gone, so on* methods called later see no listener
            // and do nothing.
            callback = null;
        }
    }

    @Override
    public QResult setListener(PresenterListener listener) {
        MzwaLog.info(logTag, "setCallback:", listener);
        synchronized (callbackLock) {
            // A null listener is accepted; the on* methods then skip delivery.
            this.callback = listener;
            return QResult.OK;
        }
    }

    @Override
    public QResult clearContent(boolean autoSwitch, ClearContentType type) {
        MzwaLog.info(logTag, "clearContents curPage:", autoSwitch, ", type:", type);
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }
            // The enum ordinal is the value native code receives, and onClearResult maps it back
            // with ClearContentType.cast, so reordering ClearContentType changes what both sides
            // mean. A null type throws NullPointerException here.
            return QResult.cast(nativeClearContents(nativePtr, autoSwitch, type.ordinal()));
        }
    }

    @Override
    public boolean isPresenting() {
        synchronized (lock) {
            if (!isNativeReady()) {
                return false;
            }

            // Reports nativeIsLocalMode; false is also returned once the handle is released.
            return nativeIsLocalMode(nativePtr);
        }
    }

    @Override
    public QResult setOpaque(boolean opaque) {
        MzwaLog.info(logTag, "setLocalMode localMode:", opaque);
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            // The opaque flag is passed to nativeSetLocalMode.
            return QResult.cast(nativeSetLocalMode(nativePtr, opaque));
        }
    }

    @Override
    public QResult setOption(WBOption op, int param) {
        MzwaLog.info(logTag, "setIntOption op:", op, ", param:", param);
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            // op.getValue() is the option id sent to native code; the three overloads choose the
            // int, boolean or string setter by the parameter type.
            return QResult.cast(nativeSetIntOption(nativePtr, op.getValue(), param));
        }
    }

    @Override
    public QResult setOption(WBOption op, boolean pred) {
        MzwaLog.info(logTag, "setBoolOption op:", op, ", param:", pred);
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeSetBoolOption(nativePtr, op.getValue(), pred));
        }
    }

    @Override
    public QResult setOption(WBOption op, String param) {
        MzwaLog.info(logTag, "setStringOption op:", op, ", param:", param);
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeSetStringOption(nativePtr, op.getValue(), param));
        }
    }

    @Override
    public int getPageIndex() {
        synchronized (lock) {
            if (!isNativeReady()) {
                // -1 is returned when the handle is gone.
                return -1;
            }
            return nativeGetCurrentPageNumber(nativePtr);
        }
    }

    @Override
    public int getPageCount() {
        synchronized (lock) {
            if (!isNativeReady()) {
                return -1;
            }
            return nativeGetTotalNumberOfPages(nativePtr);
        }
    }

    /**
     * Calls nativeAddPage with the flag. The parameter named lock hides the field, which is why
     * the monitor is written this.lock.
     */
    @Override
    public QResult setLocked(boolean lock) {
        MzwaLog.info(logTag, "addPage autoSwitch:", lock);
        synchronized (this.lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeAddPage(nativePtr, lock));
        }
    }

    /**
     * Calls nativeInsertPage with the index and flag.
     */
    @Override
    public QResult setPresenterOption(int index, boolean lock) {
        MzwaLog.info(logTag, "insertPage pageNo:", index, ", autoSwitch:", lock);
        synchronized (this.lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeInsertPage(nativePtr, index, lock));
        }
    }

    /**
     * Calls nativeRemovePage with the index and flag.
     */
    @Override
    public QResult setPageLock(int index, boolean lock) {
        MzwaLog.info(logTag, "removePage pageNo:", index, ", switchNext:", lock);
        synchronized (this.lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeRemovePage(nativePtr, index, lock));
        }
    }

    @Override
    public QResult goToPage(int number) {
        MzwaLog.info(logTag, "gotoPage pageNo:", number);
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeGotoPage(nativePtr, number));
        }
    }

    @Override
    public QResult nextPage() {
        MzwaLog.info(logTag, "nextPage");
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeNextPage(nativePtr));
        }
    }

    @Override
    public QResult previousPage() {
        MzwaLog.info(logTag, "prevPage");
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativePrevPage(nativePtr));
        }
    }

    /**
     * undo and redo call nativeStartShareVision and nativeStopShareVision; zoomIn and zoomOut call
     * nativeStartFollowVision and nativeStopFollowVision.
     */
    @Override
    public QResult undo() {
        MzwaLog.info(logTag, "startShareVision");
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeStartShareVision(nativePtr));
        }
    }

    @Override
    public QResult redo() {
        MzwaLog.info(logTag, "stopShareVision");
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeStopShareVision(nativePtr));
        }
    }

    @Override
    public QResult zoomIn() {
        MzwaLog.info(logTag, "startFollowVision");
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeStartFollowVision(nativePtr));
        }
    }

    @Override
    public QResult zoomOut() {
        MzwaLog.info(logTag, "stopFollowVision");
        synchronized (lock) {
            if (!isNativeReady()) {
                return QResult.FAILED;
            }

            return QResult.cast(nativeStopFollowVision(nativePtr));
        }
    }

    /**
     * The listener runs while callbackLock is held, so a setListener or release4 on another thread
     * waits until it returns.
     */
    void onJoinResult(int result) {
        MzwaLog.info(logTag, "onJoinResult:", result);
        synchronized (callbackLock) {
            if (callback != null) {
                callback.onSuccess(QResult.cast(result));
            }
        }
    }

    void onLeaveResult(int result) {
        MzwaLog.info(logTag, "onLeaveResult:", result);
        synchronized (callbackLock) {
            if (callback != null) {
                // A leave result is delivered through onFailure, while a join result goes through
                // onSuccess.
                callback.onFailure(QResult.cast(result));
            }
        }
    }

    void onClearResult(int result, int type) {
        MzwaLog.info(logTag, "onClearResult:", result, ", type:", type);
        synchronized (callbackLock) {
            if (callback != null) {
                // The native type integer is mapped back through ClearContentType.cast, matching
                // the ordinal sent by clearContent.
                callback.onClearResult(QResult.cast(result), ClearContentType.cast(type));
            }
        }
    }

    void onViewScaleChanged(float scale) {
        MzwaLog.debug(logTag, "onViewScaleChanged scale:", scale);
        synchronized (callbackLock) {
            if (callback != null) {
                callback.onScale(scale);
            }
        }
    }

    void onSnapshotComplete(int result, String fileName) {
        MzwaLog.info(logTag, "onSnapshotComplete:", result, ", file:", fileName);
        synchronized (callbackLock) {
            if (callback != null) {
                callback.onResultMessage(QResult.cast(result), fileName);
            }
        }
    }

    void onUndoStatusChanged(boolean canUndo) {
        MzwaLog.info(logTag, "onUndoStatusChanged undo:", canUndo);
        synchronized (callbackLock) {
            if (callback != null) {
                callback.onEnabledChanged(canUndo);
            }
        }
    }

    void onRedoStatusChanged(boolean canRedo) {
        MzwaLog.info(logTag, "onRedoStatusChanged redo:", canRedo);
        synchronized (callbackLock) {
            if (callback != null) {
                // Redo status reaches the listener as onStateChanged; undo status uses
                // onEnabledChanged.
                callback.onStateChanged(canRedo);
            }
        }
    }

    void onPageNumberChanged(int curPage, int totalPage) {
        MzwaLog.info(logTag, "onPageNumberChanged cur:", curPage, ", total:", totalPage);
        synchronized (callbackLock) {
            if (callback != null) {
                // Current and total page numbers are passed, in that order, to
                // onCanvasSizeChanged.
                callback.onCanvasSizeChanged(curPage, totalPage);
            }
        }
    }

    void onVisionShareStarted(String user) {
        MzwaLog.info(logTag, "onVisionShareStarted uid:", user);
        synchronized (callbackLock) {
            if (callback != null) {
                // Share started goes to onText and share stopped to onTextFailure, each with only
                // the user string.
                callback.onText(user);
            }
        }
    }

    void onVisionShareStopped(String user) {
        MzwaLog.info(logTag, "onVisionShareStopped uid:", user);
        synchronized (callbackLock) {
            if (callback != null) {
                callback.onTextFailure(user);
            }
        }
    }

    void onDrawEvent(int event) {
        MzwaLog.debug(logTag, "onDrawEvent event:", event);
        synchronized (callbackLock) {
            if (callback != null) {
                // The raw event integer is converted with WBDrawEvent.cast before delivery.
                callback.onDrawEvent(WBDrawEvent.cast(event));
            }
        }
    }

    void onLocalError(String code, String message) {
        MzwaLog.debug(logTag, "onLocalError code:", code, ", reason:", message);
        synchronized (callbackLock) {
            if (callback != null) {
                // Both error paths wrap code and message in an ErrorInfo; local errors go to
                // onEvent and server errors to onEventFailure.
                callback.onEvent(new MzwaDefs.ErrorInfo(code, message));
            }
        }
    }

    void onServerError(String code, String message) {
        MzwaLog.debug(logTag, "onServerError code:", code, ", reason:", message);
        synchronized (callbackLock) {
            if (callback != null) {
                callback.onEventFailure(new MzwaDefs.ErrorInfo(code, message));
            }
        }
    }

    /**
     * Every native method takes the whiteboard handle as its first argument and is called only
     * after isNativeReady passes.
     */
    private native void nativeSetCallback(long ptr, MzwaWhiteboardImpl whiteboard);
    private native void nativeDestroy(long ptr);

    private native boolean nativeIsLocalMode(long ptr);
    private native int nativeSetLocalMode(long ptr, boolean enable);
    private native int nativeSetIntOption(long ptr, int option, int value);
    private native int nativeSetBoolOption(long ptr, int option, boolean value);
    private native int nativeSetStringOption(long ptr, int option, String value);

    private native int nativeClearContents(long ptr, boolean curPage, int type);

    private native int nativeGotoPage(long ptr, int page);
    private native int nativeNextPage(long ptr);
    private native int nativePrevPage(long ptr);
    private native int nativeAddPage(long ptr, boolean lock);
    private native int nativeInsertPage(long ptr, int page, boolean lock);
    private native int nativeRemovePage(long ptr, int page, boolean lock);

    private native int nativeStartFollowVision(long ptr);
    private native int nativeStopFollowVision(long ptr);
    private native int nativeStartShareVision(long ptr);
    private native int nativeStopShareVision(long ptr);

    private native int nativeGetCurrentPageNumber(long ptr);
    private native int nativeGetTotalNumberOfPages(long ptr);
}
