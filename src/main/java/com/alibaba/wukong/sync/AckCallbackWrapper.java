/*
 * Wraps a push acknowledgement callback so that each sync push outcome is timed and reported to
 * SyncMonitor, while every call is still passed on to the wrapped callback. The creation time
 * starts the clock, and onDispatch records when handling began and whether the app was in the
 * background. Each report carries two durations: dispatch start minus creation, and now minus
 * creation. onDispatch should run before any outcome method so that the first duration reflects
 * the wait before dispatch.
 */
package com.alibaba.wukong.sync;

import android.os.SystemClock;

import com.alibaba.wukong.auth.AppStateManager;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.core.Constants;

import java.nio.charset.StandardCharsets;
import java.util.Set;

import taurus.AckPayload;
import taurus.SyncMonitor;

public class AckCallbackWrapper implements ReceiverMessageHandler.a_2 {

    public final String mTopic;
    public final SyncPushModel mSyncPushModel;
    public final ReceiverMessageHandler.a_2 mAckCallback;

    /**
     * Uptime-based, so the durations are unaffected by wall-clock changes.
     */
    public final long mStartTime;
    public long mDispatchStartTime;
    public boolean mIsDispatchBackground;

    public AckCallbackWrapper(String topic, SyncPushModel syncPushModel, ReceiverMessageHandler.a_2 ackCallback) {
        mTopic = topic;
        mSyncPushModel = syncPushModel;
        mAckCallback = ackCallback;

        mStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public String getMid() {
        return mAckCallback.getMid();
    }

    @Override
    public void success() {
        SyncMonitor.getInstance().reportSyncTime(mTopic, mSyncPushModel, mDispatchStartTime - mStartTime,
                getAllCostTime(), mIsDispatchBackground);
        mAckCallback.success();
    }

    /**
     * Forwards to the wrapped callback first. An OK status then reports timing; any other code
     * reports a failure with the code and the payload decoded as UTF-8.
     */
    @Override
    public void ack(int code, byte[] data) {
        mAckCallback.ack(code, data);

        Constants.Status status = Constants.Status.valueOf(code);
        if (status == Constants.Status.OK) {
            SyncMonitor.getInstance().reportSyncTime(mTopic, mSyncPushModel, mDispatchStartTime - mStartTime,
                    getAllCostTime(), mIsDispatchBackground);
        } else {
            String errorInfo = null;
            // A decode failure, such as null data, leaves errorInfo null instead of breaking the
            // report.
            try {
                errorInfo = new String(data, StandardCharsets.UTF_8);
            } catch (Exception e) {
                // ignore
            }
            SyncMonitor.getInstance().reportSyncResult(mTopic, mSyncPushModel, code,
                    errorInfo, mDispatchStartTime - mStartTime,
                    getAllCostTime(), mIsDispatchBackground);
        }
    }

    @Override
    public void failed(Constants.Status status, String errorInfo) {
        // A null status is reported with code 0, the same as the string-only overload.
        SyncMonitor.getInstance().reportSyncResult(mTopic, mSyncPushModel, status != null ? status.code : 0,
                errorInfo, mDispatchStartTime - mStartTime,
                getAllCostTime(), mIsDispatchBackground);
        mAckCallback.failed(status, errorInfo);
    }

    @Override
    public void failed(String errorInfo) {
        SyncMonitor.getInstance().reportSyncResult(mTopic, mSyncPushModel, 0,
                errorInfo, mDispatchStartTime - mStartTime,
                getAllCostTime(), mIsDispatchBackground);
        mAckCallback.failed(errorInfo);
    }

    @Override
    public void success(AckPayload ackPayload) {
        SyncMonitor.getInstance().reportSyncTime(mTopic, mSyncPushModel, mDispatchStartTime - mStartTime,
                getAllCostTime(), mIsDispatchBackground);
        mAckCallback.success(ackPayload);
    }

    public void onDispatch() {
        mIsDispatchBackground = AppStateManager.getInstance().isBackground();
        mDispatchStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Passes the acks still pending at timeout to the monitor; the wrapped callback is not called
     * here.
     */
    public void timeout(Set<SyncAck> waitingAcks) {
        SyncMonitor.getInstance().reportTimeout(mTopic, mSyncPushModel, waitingAcks, mIsDispatchBackground);
    }

    /**
     * Example: a wrapper created at uptime 1000 and reported at 1800 gives 800 ms.
     */
    private long getAllCostTime() {
        return SystemClock.uptimeMillis() - mStartTime;
    }
}
