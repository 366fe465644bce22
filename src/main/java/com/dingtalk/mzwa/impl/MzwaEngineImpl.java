/*
 * Connects a native engine, held as the long handle nativePtr, to a WhiteboardBridge transport.
 * Whiteboards and annotations are made by native calls and cached by id, so a repeated create
 * returns the object already built. Results that reach the engine through its EventSink callbacks
 * are passed into native code under nativeLock, and only while the handle is non-zero. The
 * package-private send and query helpers build connector request objects under callbackLock and
 * return -1 or "{}" when no connector is attached, so join must come before any of them can reach
 * the transport. destroy detaches the connector, releases every cached object and zeroes the
 * handle, after which native forwarding stops.
 */
package com.dingtalk.mzwa.impl;

import android.text.TextUtils;

import com.dingtalk.mzwa.api.MzwaDefs.AnnotationConfig;
import com.dingtalk.mzwa.api.MzwaDefs.QResult;
import com.dingtalk.mzwa.api.MzwaDefs.WhiteboardOptions;
import com.dingtalk.mzwa.api.MzwaEngine;

import java.util.HashMap;
import java.util.Map;

import taurus.EventSink;
import taurus.WhiteboardBridge;
import taurus.WhiteboardPresenter;
import taurus.WhiteboardEditor;

public class MzwaEngineImpl extends MzwaEngine implements EventSink {
    static String TAG = "[Engine]";

    /**
     * Set by join and cleared by destroy, and read or written only while callbackLock is held.
     */
    private WhiteboardBridge connector;

    private final Object nativeLock = new Object();
    /**
     * Guarded by nativeLock; zero means no live native engine, either because creation returned
     * zero or because destroy already ran.
     */
    private long nativePtr = 0;

    private final Object callbackLock = new Object();

    /**
     * Filled only by the create methods, keyed by the caller's id; destroy walks both maps to
     * release each native object.
     */
    private final Map<String, WhiteboardPresenter> whiteboards = new HashMap<>();
    private final Map<String, WhiteboardEditor> annotations = new HashMap<>();

    public MzwaEngineImpl() {
        synchronized (nativeLock) {
            // The handle is stored under nativeLock so the first native call made through another
            // method sees the assigned value.
            nativePtr = nativeCreateEngine();
        }
    }

    @Override
    public QResult destroy() {
        synchronized (callbackLock) {
            // The connector is dropped first, so a send helper called during teardown returns -1
            // instead of reaching the transport.
            connector = null;
        }
        synchronized (nativeLock) {
            // All annotations, then all whiteboards, are released before the engine handle itself is
            // destroyed.
            for (String id : annotations.keySet()) {
                MzwaAnnotationImpl anno = (MzwaAnnotationImpl) annotations.get(id);
                if (anno != null) {
                    anno.release4();
                }
            }
            for (String id : whiteboards.keySet()) {
                MzwaWhiteboardImpl wb = (MzwaWhiteboardImpl) whiteboards.get(id);
                if (wb != null) {
                    wb.release4();
                }
            }

            // A second destroy finds the handle already zero and returns FATAL without calling
            // native code again.
            if (!isNativeAlive()) {
                return QResult.FATAL;
            }

            int ret = nativeDestroyEngine(nativePtr);
            // Zeroing the handle makes every later callback and create method return early through
            // isNativeAlive.
            nativePtr = 0;

            return QResult.cast(ret);
        }
    }

    @Override
    public QResult join(WhiteboardBridge connector) {
        synchronized (callbackLock) {
            // Replaces any earlier connector; passing null detaches it, after which sends return
            // -1 and queries return "{}". The engine registers itself as listener so the
            // connector's results arrive at the EventSink methods below.
            this.connector = connector;
            if (this.connector != null) {
                this.connector.setListener(this);
            }

            return QResult.OK;
        }
    }

    @Override
    public WhiteboardPresenter createWhiteboard(WhiteboardOptions whiteboardInfo) {
        MzwaLog.info(TAG, "createWhiteboard id :", whiteboardInfo);
        // A null info or an empty id returns null without touching native code or the cache.
        if (whiteboardInfo == null) {
            return null;
        }

        String wbId = whiteboardInfo.id;
        if (TextUtils.isEmpty(wbId)) {
            return null;
        }

        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return null;
            }

            // Lookup and insert both happen under nativeLock, so two threads creating the same id
            // get one object. Example: creating "a" at 800x600 and then "a" at 1024x768 returns
            // the first object, and the second size is never used.
            WhiteboardPresenter whiteboard = getWhiteboard(wbId);
            if (whiteboard == null) {
                long ptr = nativeCreateWhiteboard(nativePtr, wbId, whiteboardInfo.width, whiteboardInfo.height);
                whiteboard = new MzwaWhiteboardImpl(wbId, ptr);
                whiteboards.put(wbId, whiteboard);
            }

            return whiteboard;
        }
    }

    @Override
    public WhiteboardEditor createAnnotation(AnnotationConfig annotationInfo) {
        MzwaLog.info(TAG, "createAnnotation id :", annotationInfo);

        if (annotationInfo == null) {
            return null;
        }

        String annotId = annotationInfo.id;
        if (TextUtils.isEmpty(annotId)) {
            return null;
        }

        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return null;
            }

            // As with whiteboards, an id already cached is returned as is, so the opaque flag
            // applies only to the first creation for that id.
            WhiteboardEditor annotation = getAnnotation(annotId);
            if (annotation == null) {
                long ptr = nativeCreateAnnotation(nativePtr, annotId, annotationInfo.opaque);
                annotation = new MzwaAnnotationImpl(annotId, ptr);
                annotations.put(annotId, annotation);
            }

            return annotation;
        }
    }

    @Override
    public WhiteboardPresenter getWhiteboard(String wbId) {
        // An empty or null id returns null instead of being looked up in the map.
        if (TextUtils.isEmpty(wbId)) {
            return null;
        }
        synchronized (nativeLock) {
            return whiteboards.get(wbId);
        }
    }

    @Override
    public WhiteboardEditor getAnnotation(String annotId) {
        if (TextUtils.isEmpty(annotId)) {
            return null;
        }
        synchronized (nativeLock) {
            return annotations.get(annotId);
        }
    }

    @Override
    public void onJoined(boolean success, String tag, String channelsJson) {
        MzwaLog.info(TAG, "onJoinResult :", success);

        // Each EventSink callback takes nativeLock and forwards only while the handle is non-zero,
        // so results that arrive after destroy are dropped.
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            nativeOnJoinResult(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onLeft(boolean success, String tag, String channelsJson) {
        MzwaLog.info(TAG, "onLeaveResult :", success);
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            nativeOnLeaveResult(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onCleared(boolean success, String tag, String channelsJson) {
        MzwaLog.info(TAG, "onClearResult :", success);
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            nativeOnClearResult(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onSubscribed(boolean success, String tag, String channelsJson) {
        MzwaLog.info(TAG, "onSubscribeResult :", success);
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            nativeOnSubscribeResult(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onUnsubscribed(boolean success, String tag, String channelsJson) {
        MzwaLog.info(TAG, "onUnSubscribeResult :", success);
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            nativeOnUnSubscribeResult(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onSynced(boolean success, String tag, String channelsJson) {
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            // onSynced forwards to nativeOnSyncResult with the same four values.
            nativeOnSyncResult(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onMessage(boolean success, String tag, String channelsJson) {
        MzwaLog.info(TAG, "onRefreshSubscriptionResult :", success);
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            // onMessage forwards to nativeOnRefreshSubscriptionResult.
            nativeOnRefreshSubscriptionResult(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onTracked(boolean success, String tag, String channelsJson) {
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            // onTracked forwards to nativeOnResponse.
            nativeOnResponse(nativePtr, success, tag, channelsJson);
        }
    }

    @Override
    public void onError(String message) {
        synchronized (nativeLock) {
            if (!isNativeAlive()) {
                return;
            }
            // Only the message string goes to native code; there is no success flag or tag here.
            nativeOnMessagePushRecv(nativePtr, message);
        }
    }

    /**
     * Builds a JoinReq, with admAuth stored in its types field, and returns the connector's send
     * result; -1 means no connector was attached. The send runs while callbackLock is held, so
     * destroy waits for it.
     */
    int sendJoinRequest(String tag, String channels, String customUid, String admAuth) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.JoinReq req = new WhiteboardBridge.JoinReq();
                req.tag = tag;
                req.channel = channels;
                req.customParticipantId = customUid;
                req.types = admAuth;
                return connector.send(req);
            }
        }
        return -1;
    }

    /**
     * Builds a LeaveReq and puts the messages argument into participantId.
     */
    int sendSimpleRequest(String tag, String channels, String messages) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.LeaveReq req = new WhiteboardBridge.LeaveReq();
                req.tag = tag;
                req.channel = channels;
                req.participantId = messages;
                return connector.send(req);
            }
        }
        return -1;
    }

    /**
     * Builds a ClearReq: types becomes clearType, msgType becomes messageType and json becomes
     * messages.
     */
    int sendPublishRequest(String tag, String channels, String types, String msgType, String json) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.ClearReq req = new WhiteboardBridge.ClearReq();
                req.tag = tag;
                req.channel = channels;
                req.clearType = types;
                req.messageType = msgType;
                req.messages = json;
                return connector.send(req);
            }
        }
        return -1;
    }

    /**
     * Builds a SyncReq; persist is carried as finalState.
     */
    int sendFlaggedRequest(String tag, String channels, String participantId, String data, boolean persist) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.SyncReq req = new WhiteboardBridge.SyncReq();
                req.tag = tag;
                req.channel = channels;
                req.participantId = participantId;
                req.message = data;
                req.finalState = persist;
                return connector.send(req);
            }
        }
        return -1;
    }

    /**
     * Builds a SubscribeReq, putting the types argument into participantId and users into types.
     */
    int sendLeaveRequest(String tag, String channels, String types, String users) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.SubscribeReq req = new WhiteboardBridge.SubscribeReq();
                req.tag = tag;
                req.channel = channels;
                req.participantId = types;
                req.types = users;
                return connector.send(req);
            }
        }
        return -1;
    }

    /**
     * Builds an UnsubscribeReq with the same field mapping as sendLeaveRequest.
     */
    int sendSyncRequest(String tag, String channels, String types, String users) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.UnsubscribeReq req = new WhiteboardBridge.UnsubscribeReq();
                req.tag = tag;
                req.channel = channels;
                req.participantId = types;
                req.types = users;
                return connector.send(req);
            }
        }
        return -1;
    }

    /**
     * Same SubscribeReq and field mapping as sendLeaveRequest, but passed to sendAsync rather than
     * send.
     */
    int sendQueryRequest(String tag, String channels, String types, String users) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.SubscribeReq req = new WhiteboardBridge.SubscribeReq();
                req.tag = tag;
                req.channel = channels;
                req.participantId = types;
                req.types = users;
                return connector.sendAsync(req);
            }
        }
        return -1;
    }

    /**
     * Builds an EventTrackingReq with data as its message.
     */
    int sendSubscribeRequest(String tag, String channels, String data) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.EventTrackingReq req = new WhiteboardBridge.EventTrackingReq();
                req.tag = tag;
                req.channel = channels;
                req.message = data;
                return connector.send(req);
            }
        }
        return -1;
    }

    /**
     * The three query helpers differ only in the resolver they call (resolveName, resolveTag,
     * resolveChannel); each returns "{}" when no connector is attached.
     */
    String queryStateJson(String name, String arg) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.RequestInfo req = new WhiteboardBridge.RequestInfo();
                req.name = name;
                req.value = arg;
                return connector.resolveName(req);
            }
        }
        return "{}";
    }

    String queryConfigJson(String name, String arg) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.RequestInfo req = new WhiteboardBridge.RequestInfo();
                req.name = name;
                req.value = arg;
                return connector.resolveTag(req);
            }
        }
        return "{}";
    }

    String queryInfoJson(String name, String arg) {
        synchronized (callbackLock) {
            if (connector != null) {
                WhiteboardBridge.RequestInfo req = new WhiteboardBridge.RequestInfo();
                req.name = name;
                req.value = arg;
                return connector.resolveChannel(req);
            }
        }
        return "{}";
    }

    // The connector reports no result here, so -1 is returned in every case.
    int sendRawMessage(String type, String subtype, String args) {
        synchronized (callbackLock) {
            if (connector != null) {
                connector.track(type, subtype, args);
            }
        }
        return -1;
    }

    /**
     * Result handlers reached only from the callbacks above, and only with a non-zero handle.
     */
    private native void nativeOnClearResult(long ptr, boolean success, String tag, String content);
    private native void nativeOnJoinResult(long ptr, boolean success, String tag, String content);
    private native void nativeOnLeaveResult(long ptr, boolean success, String tag, String content);
    private native void nativeOnSubscribeResult(long ptr, boolean success, String tag, String content);
    private native void nativeOnUnSubscribeResult(long ptr, boolean success, String tag, String content);
    private native void nativeOnMessagePushRecv(long ptr, String reason);
    private native void nativeOnRefreshSubscriptionResult(long ptr, boolean success, String tag, String content);
    private native void nativeOnResponse(long ptr, boolean success, String tag, String content);
    private native void nativeOnSyncResult(long ptr, boolean success, String tag, String content);

    /**
     * Creation and teardown natives; the handles they return are stored by the callers and never
     * checked for zero here.
     */
    native long nativeCreateWhiteboard(long ptr, String id, int width, int height);
    native long nativeCreateAnnotation(long ptr, String id, boolean opaque);
    native long nativeCreateEngine();
    native int nativeDestroyEngine(long ptr);

    /**
     * All callers hold nativeLock, so the check and the native call that follows it see the same
     * handle.
     */
    private boolean isNativeAlive() {
        if (nativePtr == 0) {
            MzwaLog.e(TAG, "native ptr null");
        }
        return nativePtr != 0;
    }
}
