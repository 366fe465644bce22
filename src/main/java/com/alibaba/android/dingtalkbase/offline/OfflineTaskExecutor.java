/*
 * Runs offline tasks one after another on its own thread: each task's LWP request is sent, and
 * sent again up to its retryTime when it fails. A good response's text is kept locally under
 * host + itemName (ContactInterface JSON store); every outcome is broadcast locally as an
 * OfflineTaskResult ("action_offline_task"). Task statuses are kept for OfflineTaskQuery.
 */
package com.alibaba.android.dingtalkbase.offline;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskResult;
import com.alibaba.lightapp.runtime.plugin.internal.JsapiLwpCall;
import com.selrovel.idl.service.ResultError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import taurus.AppContextHolder;
import taurus.OfflineTaskRequest;
import taurus.ResultCallback13;

public class OfflineTaskExecutor {

    public static final String ACTION_OFFLINE_TASK = "action_offline_task";
    public static final String EXTRA_RESULT = "intent_key_offline_task_result";

    private static final OfflineTaskExecutor INSTANCE = new OfflineTaskExecutor();

    private final LinkedBlockingQueue<OfflineTaskRequest> mQueue = new LinkedBlockingQueue<>();
    private final Map<String, OfflineTaskInfo.TaskStatus> mStatus = new ConcurrentHashMap<>();
    private Thread mWorker;

    public static OfflineTaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Queues the task; false for a task without key or uri, or one already queued. */
    public boolean addTask(OfflineTaskRequest request) {
        if (request == null || request.info == null || request.info.taskKey == null || request.info.uri == null
                || mStatus.get(request.info.taskKey) == OfflineTaskInfo.TaskStatus.WAITING
                || mStatus.get(request.info.taskKey) == OfflineTaskInfo.TaskStatus.RUNNING) {
            return false;
        }
        mStatus.put(request.info.taskKey, OfflineTaskInfo.TaskStatus.WAITING);
        return mQueue.offer(request);
    }

    /** Starts the worker thread unless it runs. */
    public synchronized void start() {
        if (mWorker != null && mWorker.isAlive()) {
            return;
        }
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                OfflineTaskRequest request;
                while (true) {
                    while ((request = mQueue.poll()) != null) {
                        runTask(request);
                    }
                    synchronized (OfflineTaskExecutor.this) {
                        if (mQueue.isEmpty()) {
                            mWorker = null;
                            return;
                        }
                    }
                }
            }
        }, "offline-task");
        mWorker.start();
    }

    public OfflineTaskInfo.TaskStatus getStatus(String taskKey) {
        OfflineTaskInfo.TaskStatus status = taskKey == null ? null : mStatus.get(taskKey);
        return status == null ? OfflineTaskInfo.TaskStatus.UNKNOWN : status;
    }

    private void runTask(final OfflineTaskRequest request) {
        final OfflineTaskInfo info = request.info;
        mStatus.put(info.taskKey, OfflineTaskInfo.TaskStatus.RUNNING);
        final Object lock = new Object();
        final OfflineTaskResult result = new OfflineTaskResult();
        final boolean[] done = {false};
        result.mTaskKey = info.taskKey;
        result.mRequestId = info.requestId;
        while (true) {
            request.sentTimes++;
            done[0] = false;
            new JsapiLwpCall(info.uri, info.body == null ? "" : info.body, null, new ResultCallback13<String>() {
                @Override
                public void onSuccess(String text) {
                    result.mStatus = OfflineTaskInfo.TaskStatus.SUCCESS.getStatus();
                    result.mStatusCode = "200";
                    result.mTaskResponseText = text;
                    finish();
                }

                @Override
                public void caught(ResultError error, Throwable throwable) {
                    result.mStatus = OfflineTaskInfo.TaskStatus.FAILED.getStatus();
                    result.mStatusCode = error != null ? error.code : null;
                    result.mTaskResponseText = error != null ? error.reason
                            : (throwable != null ? throwable.getMessage() : null);
                    finish();
                }

                private void finish() {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }).execute();
            synchronized (lock) {
                while (!done[0]) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            if (result.mStatus == OfflineTaskInfo.TaskStatus.SUCCESS.getStatus() || request.sentTimes > info.retryTime) {
                break;
            }
        }
        boolean success = result.mStatus == OfflineTaskInfo.TaskStatus.SUCCESS.getStatus();
        if (success && info.itemName != null) {
            ContactInterface.getInterfaceImpl().insertOrReplaceJson(info.host + info.itemName, result.mTaskResponseText);
        }
        mStatus.put(info.taskKey, success ? OfflineTaskInfo.TaskStatus.SUCCESS : OfflineTaskInfo.TaskStatus.FAILED);
        Intent intent = new Intent(ACTION_OFFLINE_TASK);
        intent.putExtra(EXTRA_RESULT, result);
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getApplicationContext()).sendBroadcast(intent);
    }
}
