/*
 * Runs parallel sync push tasks one at a time. startTask queues a task in a waiting queue of up to
 * 10, and select moves the head into a single-slot running queue and starts it. endTask frees the
 * slot and selects the next task, so tasks run in arrival order. The queues are static, but all
 * methods lock the singleton.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import taurus.AckHelper;
import taurus.SyncMonitor;
import taurus.SyncParaTask;
import taurus.TraceUploader;
import taurus.TraceWrapper;

public class SyncParaService {
    public static final int SYNC_WAITING_CONCURRENT = 10;
    public static final int SYNC_RUNNING_CONCURRENT = 1;

    public static BlockingQueue<SyncParaTask> mWaitingTasks = new LinkedBlockingQueue<SyncParaTask>(SYNC_WAITING_CONCURRENT);
    public static BlockingQueue<SyncParaTask> mRunningTasks = new LinkedBlockingQueue<SyncParaTask>(SYNC_RUNNING_CONCURRENT);
    public static SyncParaService sInstance;

    public static synchronized SyncParaService getInstance() {
        if (sInstance == null) {
            sInstance = new SyncParaService();
        }
        return sInstance;
    }

    /**
     * Does nothing while a task holds the running slot; the waiting task starts later, when
     * endTask is called. Example: three pushes arrive, the first starts and two wait; each endTask
     * then starts the next.
     */
    private synchronized void select() {
        TraceWrapper traceSession = TraceUploader.startTraceSession("[TAG] Sync para down", "base");
        try {
            if (!mRunningTasks.isEmpty()) {
                traceSession.logInfo("[SYNC] sync para task is running, remain " + mWaitingTasks.size());
                return;
            }
            SyncParaTask task = mWaitingTasks.poll();
            if (task == null) {
                traceSession.logInfo("[SYNC] sync para task queue is empty");
                return;
            }
            if (mRunningTasks.offer(task)) {
                task.start();
            } else {
                traceSession.logError("[SYNC] sync para task add to run fail");
            }
        } finally {
            TraceUploader.closeTraceSession(traceSession);
        }
    }

    public synchronized void endTask() {
        TraceUploader.logTrace("[TAG] Sync down", "[SYNC] sync task end", "base");
        // Each finished task needs exactly one endTask call, since select only starts a waiting
        // task once the running queue is empty again.
        mRunningTasks.poll();
        select();
    }

    public synchronized boolean isIdling() {
        return mRunningTasks.isEmpty();
    }

    /**
     * Drops waiting and running entries alike, so the next startTask begins with an empty slot.
     */
    public synchronized void reset() {
        mWaitingTasks.clear();
        mRunningTasks.clear();
    }

    public synchronized void startTask(SyncPushModel pushModel, ReceiverMessageHandler.a_2 ackCallback) {
        // Wrapping comes first, so even a null model is acknowledged as failed through the
        // monitoring wrapper.
        ackCallback = SyncMonitor.getInstance().wrapAckCallback(SyncType.SYNC_PARA.name(), pushModel, ackCallback);
        TraceWrapper traceSession = TraceUploader.startTraceSession("[TAG] Sync para down", "base");
        try {
            if (pushModel == null) {
                traceSession.logError("[SYNC] SyncPushModel para null");
                AckHelper.ackFailed(ackCallback, "model is null");
                return;
            }
            SyncParaTask task = new SyncParaTask(pushModel, ackCallback);
            // With 10 tasks already waiting the offer fails, and this push is logged and acknowledged as failed.
            if (!mWaitingTasks.offer(task)) {
                traceSession.logError("[SYNC] sync para task is busy");
                AckHelper.ackFailed(ackCallback, "sync para task is busy");
                return;
            }
            select();
        } finally {
            TraceUploader.closeTraceSession(traceSession);
        }
    }
}
