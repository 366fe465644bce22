/*
 * Merges several per-chunk acks of one push into a single ack back to the push receiver. Each
 * SyncAck is tracked in pendingAcks; onAckReceived removes it, and once none remain it runs the
 * before callbacks, acks the receiver with success or failure, runs the after callbacks and
 * finishes. An explicit failure or the main-thread timeout takes the failure path instead. finish
 * marks the object finished, clears the callbacks and runs the end callbacks, and after that any
 * further ack or failure is ignored.
 */
package taurus;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.sync.AckCallbackWrapper;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.android.Foreground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Merge push ack
 * 类用于捆绑push、或多个数据chunk合并成一个ack
 */
@SuppressWarnings("rawtypes")
public class SyncMergeAck {
    public static final String TAG = "SyncMergeAck";
    /**
     * The handler is bound to the main looper, so the timeout runnable always runs on the main
     * thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public SyncType syncType;

    public ReceiverMessageHandler.a_2 receiver;// 真正的ACK receiver

    public List<BeforeAckCallback> beforeCallbacks = null;// 在发送ack之前执行

    public List<AfterAckCallback> afterCallbacks = null;// 在发送之后执行

    public List<EndCallback> endCallbacks = null;// 整个流程结束后执行，不管成功失败

    /**
     * The Boolean values are only markers, so the map works as a concurrent set of outstanding
     * SyncAcks.
     */
    public Map<SyncAck, Boolean> pendingAcks = new ConcurrentHashMap<SyncAck, Boolean>(); // 当完全为cleared的时候，就可以进行真正的ack了

    public volatile boolean finished = false;// 是否已执行

    private boolean finalAckClaimed = false;

    /**
     * Default is 20 seconds; the constructor raises it to 60 seconds when the app is in the
     * background.
     */
    public long timeoutMs = 20 * 1000;// 本次ack任务的超时，防止永远等待

    public boolean pushFlag;

    /**
     * A timeout fails with code "408" and the timeout flag set, which skips the receiver's
     * ackFailed call in handleAckFailure.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 到达超时时间后，按超时失败处理
            forwardAckFailure(SyncMergeAck.this, null, "408", true);
        }
    };

    public final boolean debugMode;

    public final boolean backgroundOnReceive;

    public SyncMergeAck(ReceiverMessageHandler.a_2 receiver) {
        this.receiver = receiver;
        // The foreground state is sampled once here and later reported in the timeout alarm next
        // to the state at timeout time.
        backgroundOnReceive = Foreground.get().isBackground();
        if (backgroundOnReceive) {
            timeoutMs = 60 * 1000;// 后台情况下设置更长的超时时间
        }
        // The countdown starts at construction, before any ack exists, so acks have to be
        // registered and answered within this window or setTimeout has to restart it.
        mainHandler.postDelayed(timeoutTask, timeoutMs);
        // When this switch is on, a timeout leaves the object unfinished, as handleAckFailure
        // shows.
        debugMode = AuthOptions.isSwitchEnabled();
    }

    public SyncType getSyncType() {
        return syncType;
    }

    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    /**
     * For a count of 0 or less this returns null, not an empty list. For example, createAcks(3)
     * returns three new SyncAck objects bound to this merge ack.
     */
    public List<SyncAck> createAcks(int count) {
        if (count <= 0) {
            return null;
        }

        List<SyncAck> list = new ArrayList<SyncAck>();
        for (int i = 0; i < count; i++) {
            list.add(new SyncAck(this));
        }

        return list;
    }

    public void onAckFailed(String error) {
        // This fails the merged ack as a whole rather than one chunk, so the failure log lists all
        // acks that are still pending.
        failAck(null, error);
    }

    public String getMid() {
        // Returns an empty string when there is no receiver.
        return receiver != null ? receiver.getMid() : "";
    }

    /**
     * Replaces the running timeout: the old callback is removed and a new one posted, so the
     * window restarts from now rather than from construction.
     */
    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, timeoutMs);
    }

    // 回调终止
    public interface EndCallback {
        void end();
    }

    // 在ACK调用前执行的回调
    public interface BeforeAckCallback {
        boolean onBeforeAckSuccess(); // return false则ack失败
        void onBeforeAckFailed(); // ack失败回调
    }

    // ACK调用后执行的回调
    public interface AfterAckCallback {
        void onAfterAckSuccess();
        void onAfterAckFailed();
    }

    public static void forwardAckFailure(SyncMergeAck ack, SyncAck item, String error, boolean timeout) {
        ack.handleAckFailure(item, error, timeout);
    }

    /**
     * On success, callbacks run in order until one returns false; the method then returns false
     * and later callbacks never run. On failure, every onBeforeAckFailed runs and true is
     * returned, which the failure path ignores. With no list at all, the result is true.
     */
    private boolean runBeforeCallbacks(boolean result) {
        if (beforeCallbacks == null) {
            return true;
        }

        boolean need = true;
        if (result) {
            for (BeforeAckCallback callback : beforeCallbacks) {
                if (callback != null) {
                    // The labeled block serves as the loop body: true continues to the next
                    // callback, and false breaks out of the block to clear need and leave the
                    // loop.
                    block:{
                            if (!callback.onBeforeAckSuccess()) {
                                break block;
                            }
                        continue;
                    }
                    need = false;
                    break;
                }
            }
        } else {
            for (BeforeAckCallback callback : beforeCallbacks) {
                if (callback != null) {
                    callback.onBeforeAckFailed();
                }
            }
        }

        return need;
    }

    private void runAfterCallbacks(boolean result) {
        if (afterCallbacks == null) {
            return;
        }

        if (result) {
            for (AfterAckCallback callback : afterCallbacks) {
                if (callback != null) {
                    callback.onAfterAckSuccess();
                }
            }
        } else {
            for (AfterAckCallback callback : afterCallbacks) {
                if (callback != null) {
                    callback.onAfterAckFailed();
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent finish calls cannot interleave clearing the lists with
     * running the end callbacks.
     */
    private synchronized void finish() {
        TraceUploader.logSyncV2(TAG, "finish...:" + this);
        finished = true;

        if (beforeCallbacks != null) {
            beforeCallbacks.clear();
        }

        if (afterCallbacks != null) {
            afterCallbacks.clear();
        }

        if (endCallbacks != null) {
            // End callbacks run on both success and failure, and the list is then cleared so they
            // cannot run again from it.
            for (EndCallback callback : endCallbacks) {
                if (callback != null) {
                    callback.end();
                }
            }
            endCallbacks.clear();
        }
    }

    private void handleAckFailure(SyncAck item, String error, boolean timeout) {
        // Without an item, the log lists every remaining pending ack, which shows which chunks
        // never answered.
        String id = item != null ? item.getTag() : null;
        TraceUploader.logSyncV2(TAG, "[SYNC] ack failed " + (id != null ? id : ("remain: " + pendingAcks.keySet()))
            + ", msg:" + error + ", isBackground:" + Foreground.get().isBackground());
        // 已进行结束，就不进行后续操作了
        if (finished) {
            return;
        }

        if (timeout) {
            TraceUploader.logSyncV2(TAG, "[SYNC] ack timeout " + pendingAcks.keySet());
            if (!Debug.isDebuggerConnected()) {
                DebugUtils.throwInDebug("sync handler ack timeout, object type: ", pendingAcks.keySet().toString());
            }
            // The alarm records the still-pending acks and the background state both when the push
            // was received and when the timeout fired.
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("desc", "sync handler ack timeout");
            paramMap.put("objectType", pendingAcks.keySet().toString());
            paramMap.put("isDispatchBackground", String.valueOf(backgroundOnReceive));
            paramMap.put("isTimeoutBackground", String.valueOf(Foreground.get().isBackground()));
            WKManager.reportFlowAlarm(paramMap);
            if (receiver instanceof AckCallbackWrapper) {
                ((AckCallbackWrapper)receiver).timeout(pendingAcks.keySet());
            }
        }

        // Removing the callback here also stops a later timeout from firing after an explicit
        // failure.
        mainHandler.removeCallbacks(timeoutTask);// 上面可能会卡主，不算超时了

        runBeforeCallbacks(false);

        // On timeout the receiver gets no ackFailed; only the AckCallbackWrapper timeout call
        // above reaches it.
        if (!timeout && receiver != null) {
            AckHelper.ackFailed(receiver, error);
        }

        runAfterCallbacks(false);

        // In debug mode a timeout leaves the object unfinished, so a late ack can still empty
        // pendingAcks and complete the success path in onAckReceived.
        if (timeout && debugMode) {
            return;
        }

        // 结束
        finish();
    }

    /**
     * Each call removes one SyncAck, and only the call that empties the set acks the receiver;
     * with three pending acks, the third call runs the callbacks. A null item removes nothing, so
     * when nothing is pending it triggers the final ack at once.
     */
    public void onAckReceived(SyncAck item) {
        TraceWrapper traceWrapper = TraceUploader.startTraceSession("[TAG] Sync ack", "base");
        try {
            traceWrapper.logInfo("[SYNC] ack succ " + (item != null ? item.getTag() : null) + " remain " + pendingAcks.size());
            // 已进行结束，就不进行后续操作了
            if (finished) {
                return;
            }

            if (item != null) {
                // A null result means the ack was never registered or was already removed; this is
                // only logged, and the emptiness check still runs.
                Boolean ummatched = pendingAcks.remove(item);
                if (ummatched == null) {
                    traceWrapper.logError("[SYNC] ack not match " + item.getTag());
                }
            }
            if (pendingAcks.isEmpty() && claimFinalAck()) {
                // 已ack，则返回，不进行超时回调
                mainHandler.removeCallbacks(timeoutTask);// 上面可能会卡主，不算超时了

                boolean ret = runBeforeCallbacks(true);
                if (ret) {
                    TraceUploader.logSyncV2(TAG,"merge ack success, id:" ,item!=null?item.getTag():null);
                    // pushFlag is read here, so setPushFlag has to be called before the last chunk
                    // ack arrives.
                    AckHelper.ackSuccessIfLoggedIn(receiver, pushFlag);
                    runAfterCallbacks(true);
                } else {
                    TraceUploader.logSyncV2(TAG,"merge ack fail, id:" ,item!=null?item.getTag():null);
                    // One before callback that returned false turns the whole merged ack into a
                    // failure.
                    AckHelper.ackFailed(receiver, "beforeProcess failed");
                    runAfterCallbacks(false);
                }

                // 结束
                finish();
            }
        } finally {
            TraceUploader.closeTraceSession(traceWrapper);
        }
    }

    /**
     * Tells a wrapping receiver that data is being handed to handlers; a plain receiver gets no
     * call.
     */
    public void dispatch() {
        if (receiver instanceof AckCallbackWrapper) {
            ((AckCallbackWrapper)receiver).onDispatch();
        }
    }

    public void addBeforeCallback(BeforeAckCallback callback) {
        // Only the lazy creation is locked; the add itself relies on the copy-on-write list.
        synchronized (this) {
            if (beforeCallbacks == null) {
                beforeCallbacks = new CopyOnWriteArrayList<BeforeAckCallback>();
            }
        }

        beforeCallbacks.add(callback);
    }

    public void removeBeforeCallback(BeforeAckCallback callback) {
        if (beforeCallbacks != null && callback != null) {
            beforeCallbacks.remove(callback);
        }
    }

    public void addAfterCallback(AfterAckCallback callback) {
        synchronized (this) {
            if (afterCallbacks == null) {
                afterCallbacks = new CopyOnWriteArrayList<AfterAckCallback>();
            }
        }

        afterCallbacks.add(callback);
    }

    public void removeAfterCallback(AfterAckCallback callback) {
        if (afterCallbacks != null && callback != null) {
            afterCallbacks.remove(callback);
        }
    }

    public void addEndCallback(EndCallback callback) {
        synchronized (this) {
            if (endCallbacks == null) {
                endCallbacks = new CopyOnWriteArrayList<EndCallback>();
            }
        }

        endCallbacks.add(callback);
    }

    public void removeEndCallback(EndCallback callback) {
        if (endCallbacks != null && callback != null) {
            endCallbacks.remove(callback);
        }
    }

    private synchronized boolean claimFinalAck() {
        if (finalAckClaimed || finished) {
            return false;
        }
        finalAckClaimed = true;
        return true;
    }

    public void setPushFlag(boolean pushFlag) {
        this.pushFlag = pushFlag;
    }

    public void failAck(SyncAck item, String error) {
        handleAckFailure(item, error, false);
    }

    // 内部使用
    public SyncAck createAck(String tag) {
        return new SyncAck(this, tag);
    }

    // 内部使用
    public void addPendingAck(SyncAck item) {
        // Because this is a map, registering the same SyncAck twice still needs only one
        // onAckReceived to clear it.
        pendingAcks.put(item, true);
    }
}
