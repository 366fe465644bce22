/*
 * Handles one parallel sync push. start arms a task timeout and wraps the receiver in a
 * SyncMergeAck; dispatchPackage then decodes each item, groups items by handler and runs each
 * group on a shared executor with its own SyncAck. When the merged ack resolves, its before
 * callback ends the task, and the timeout also ends it. Ending tells SyncParaService once, guarded
 * by ended.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.alibaba.wukong.sync.SyncParaService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Sync para task 并行分发，不需要保持顺序
 */
public class SyncParaTask {
    public static Executor executor;

    /**
     * Synchronized lazy creation, so all para tasks share one executor.
     */
    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = new GroupThreadExecutor("sync-para-task", 5);
        }

        return executor;
    }

    public static final int DEFAULT_TIMEOUT = 30 * 1000;// 默认30秒超时

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReceiverMessageHandler.a_2 receiver;

    /**
     * Milliseconds, 30000 by default; scheduleTimeout reads it in start, so any change has to come
     * before start.
     */
    public int timeoutMs = DEFAULT_TIMEOUT;

    /**
     * Set from the main-thread timeout as well as from ack callbacks on other threads, and read by
     * endTask2 and isEnded.
     */
    public volatile boolean ended = false;

    public static Map<Integer, SyncParaDataHandler<Object>> handlerMap = new ConcurrentHashMap<Integer, SyncParaDataHandler<Object>>();

    public SyncPushModel pushModel;

    // ack前后均结束本次任务
    public SyncMergeAck.BeforeAckCallback ackCallback = new SyncMergeAck.BeforeAckCallback() {
        @Override
        public boolean onBeforeAckSuccess() {
            // Returning true never vetoes the merged ack; because this is a before callback, the
            // task ends before the receiver is acked.
            finishTask(SyncParaTask.this);
            return true;
        }

        @Override
        public void onBeforeAckFailed() {
            // A failed merged ack ends the task too, so the task ends on both outcomes.
            finishTask(SyncParaTask.this);
        }
    };


    /*********** Helper *******/
    public static class SyncDataBatch {
        public static List<Object> getItems(SyncDataBatch batch) {
            return batch.items;
        }

        /**
         * Holds the items for one handler (raw or decoded objects, or SyncData wrappers when the
         * handler is packaged) and the single SyncAck that covers the whole batch.
         */
        public List<Object> items = new ArrayList<Object>();
        public SyncAck ack;

        public SyncDataBatch(SyncAck ack) {
            this.ack = ack;
        }

        public static SyncAck getAck(SyncDataBatch batch) {
            return batch.ack;
        }

        public void addItem(Object item) {
            this.items.add(item);
        }
    }

    /**
     * finishTask cancels the pending timeout before ending, while the timeout path only ends,
     * because its runnable has already fired.
     */
    public static void finishTask(SyncParaTask task) {
        task.cancelAndEnd();
    }

    public static void endTaskOnTimeout(SyncParaTask task) {
        task.endTask2();
    }
    /*********** Helper *******/

    public SyncParaTask(SyncPushModel data, ReceiverMessageHandler.a_2 receiver) {
        this.pushModel = data;
        this.receiver = receiver;
    }

    /*********** 任务管理 *******/
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            endTaskOnTimeout(SyncParaTask.this);
        }
    };

    /**
     * If this fires first, the task ends without touching the merge ack, which keeps its own
     * separate timeout.
     */
    private void scheduleTimeout() {
        mainHandler.postDelayed(timeoutTask, timeoutMs);
    }

    /**
     * On repeated calls, the first tells SyncParaService the task ended and later calls return
     * early.
     */
    private synchronized void endTask2() {
        if (ended) {
            return;
        }

        SyncParaService.getInstance().endTask();
        ended = true;
    }

    private void cancelAndEnd() {
        mainHandler.removeCallbacks(timeoutTask);
        endTask2();
    }

    public void start() {
        TraceWrapper traceWrapper = TraceUploader.startTraceSession("[TAG] Sync para task", "base");
        try {
            // 启动TASK超时检测
            scheduleTimeout();

            // The merge ack starts its own 20- or 60-second timeout in its constructor,
            // independent of this task's 30-second timeout.
            SyncMergeAck ack = new SyncMergeAck(receiver);
            ack.addBeforeCallback(ackCallback);
            // A missing package fails the whole merge ack, and its before-callback failure hook
            // then cancels the timeout and ends the task.
            if (pushModel.syncPushPackage == null) {
                traceWrapper.logError("[SYNC] sync para pkg model is null");
                ack.onAckFailed("model is null");
                return;
            }
            dispatchPackage(pushModel.syncPushPackage, ack);
        } finally {
            TraceUploader.closeTraceSession(traceWrapper);
        }
    }
    /*********** 任务管理 *******/

    /*********** 内部处理 *******/
    private void dispatchPackage(SyncPushPackageModel data, final SyncMergeAck mergeAck) {
        TraceWrapper traceWrapper = TraceUploader.startTraceSession("[TAG] Sync para task", "base");
        try {
            // 如果没有数据，则直接处理CB
            if (data == null || data.data == null) {
                traceWrapper.logInfo("[SYNC] para parse data or handler null");
                mergeAck.onAckReceived(null);
                return;
            }

            final List<SyncDataModel> items = data.data;
            // 按handler分类
            traceWrapper.logInfo("sync para down size=" + items.size());
            Map<SyncDataHandlerBase<Object>, SyncDataBatch> handlerDataMap = new HashMap<SyncDataHandlerBase<Object>, SyncDataBatch>();
            for (SyncDataModel model : items) {
                if (model.data == null) {
                    traceWrapper.logError("[SYNC] para parse data is null");
                    continue;
                }

                int typeInt = CommonUtils2.unboxInt(model.objectType);
                // When no handler is found, the item is reported as an unknown type and skipped,
                // so it adds no batch.
                SyncDataHandlerBase<Object> handler = SyncHandlerRegistry.INSTANCE.getHandler(typeInt, false);
                if (handler == null) {
                    SyncMonitor.getInstance().reportUnknownType(SyncType.SYNC_PARA, typeInt);
                    traceWrapper.logError("[SYNC] para parse data handler not exist type=" + typeInt);
                    continue;
                }

                Object parseObj = null;
                try {// 若因为结构不匹配，则需要捕获异常，并跳过后续流程
                    // Raw-data handlers get the payload as received; all others get it decoded
                    // with the "p" codec into the model type their filter gives for this object
                    // type.
                    if (handler.getTypeFilter().isRawData()) {// raw data 原始数据
                        parseObj = model.data;
                    } else {// 解析业务数据
                        parseObj = Codecs.getCodec("p")
                            .decode(model.data, handler.getTypeFilter().getModelType(typeInt));
                    }
                    // Batches are grouped per handler, not per type: a handler registered for
                    // types 1 and 2 gets both in one batch, tagged with whichever type was seen
                    // first, for example "1".
                    SyncDataBatch syncDataBatch = handlerDataMap.get(handler);
                    if (syncDataBatch == null) {
                        // The ack is created only after a successful parse, so a handler whose
                        // every item failed to decode gets no batch.
                        SyncAck itemAck = mergeAck.createAck(Integer.toString(typeInt));
                        syncDataBatch = new SyncDataBatch(itemAck);
                        handlerDataMap.put(handler, syncDataBatch);
                    }

                    if (handler.isPackaged()) {
                        syncDataBatch.addItem(new SyncData(typeInt, parseObj));
                    } else {
                        syncDataBatch.addItem(parseObj);
                    }
                } catch (Exception ex) {
                    traceWrapper.logError("[SYNC] para parse data err, model not matched type=" + typeInt + " " + ex.getMessage());
                }
            }

            // 如果没有数据，则直接处理CB
            if (handlerDataMap.isEmpty()) {
                traceWrapper.logError("[SYNC] para parse data no handler");
                mergeAck.onAckReceived(null);
                return;
            }

            // 组织Sync分发，并行分发
            mergeAck.dispatch();
            for (Map.Entry<SyncDataHandlerBase<Object>, SyncDataBatch> entry : handlerDataMap.entrySet()) {
                final SyncDataHandlerBase<Object> handler = entry.getKey();
                final SyncDataBatch batch = entry.getValue();
                // Batches run concurrently with no order between handlers, so the merge ack
                // completes only after the batch acks are answered or its timeout fires.
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        TraceUploader.logTrace("[TAG] Sync para task",
                            "[SYNC] para dispatch handler " + handler.getTypeFilter().getObjectTypes().toString(),
                            "base");
                        handler.onReceived(SyncDataBatch.getItems(batch), SyncDataBatch.getAck(batch));
                    }
                });
            }
        } finally {
            TraceUploader.closeTraceSession(traceWrapper);
        }
    }
    /*********** 内部处理 *******/


    /*********** 注册handler *******/
    public static void registerHandler(SyncParaDataHandler<Object> handler) {
        if (handler == null) {
            return;
        }

        // A handler covering several types is stored once per type, and later registrations
        // replace earlier ones.
        for (Integer objectType : handler.getTypeFilter().getObjectTypes()) {
            handlerMap.put(objectType, handler);
        }
    }
    /*********** 注册handler *******/


    /*********** 外部调用 *******/
    public boolean isEnded() {
        // Turns true once endTask2 has run, whether after success, failure or timeout.
        return ended;
    }
    /*********** 外部调用 *******/
}
