/*
 * Stores the latest min create time from sync pushes per account, throttled to one save per 15
 * minutes. A registered MinCreateTimeProcess takes the value if set; otherwise it goes to
 * preferences under a key suffixed with the open id, written on WKManager's executor.
 * getMinCreateTime reads that same key and returns 0 when no account is signed in or nothing is
 * stored.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.selrovel.protocol.android.LWP;

import taurus.PreferenceStore4;
import taurus.TraceUploader;

/**
 * SyncMinCreateTime管理类：本地记录和获取Sync下推中的SyncMinCreateTime
 */
public class SyncMinCreateTimeManager {

    public static final String PREF_KEY_MIN_CREATE_TIME = "pref_min_create_time_";
    /**
     * Double-checked singleton; volatile makes the published instance visible to other threads.
     */
    public static volatile SyncMinCreateTimeManager mInstance = null;

    public MinCreateTimeProcess mMinCreateTimeProcess;

    // Save SyncMinCreateTime at most once every MIN_CREATE_TIME_STEP
    public static final long MIN_CREATE_TIME_STEP = 15 * 60 * 1000;
    /**
     * Time of the last accepted save in ms, using server time when available. It starts at 0, so
     * the first call passes.
     */
    public long mLastSaveTime;

    public static SyncMinCreateTimeManager getInstance() {
        if (mInstance == null) {
            synchronized (SyncMinCreateTimeManager.class) {
                if (mInstance == null) {
                    mInstance = new SyncMinCreateTimeManager();
                }
            }
        }
        return mInstance;
    }

    public void setSyncTimeProcess(MinCreateTimeProcess syncTimeProcess) {
        this.mMinCreateTimeProcess = syncTimeProcess;
    }

    public long getMinCreateTime() {
        long openId = AuthService.getInstance().getOpenId();
        if (openId > 0) {
            String prefKey = PREF_KEY_MIN_CREATE_TIME + openId;
            long lastSyncTime = PreferenceStore4.getInstance().getLong(prefKey, 0L);
            TraceUploader.logTrace("SyncMin", "Sync getMinCreateTime:" + lastSyncTime, "base");
            return lastSyncTime;
        }
        return 0;
    }

    public void saveMinCreateTime(String unit, SyncPushPackageModel packageModel) {
        // A null, zero or negative value is only logged, not saved.
        if (packageModel == null || packageModel.minCreateTime == null || packageModel.minCreateTime <= 0) {
            TraceUploader.logTrace("SyncMin", "Sync MinCreateTime is invalid", "base");
        } else {
            saveMinCreateTime(unit, packageModel.minCreateTime.longValue());
        }
    }

    /**
     * The write runs asynchronously, and the open id is read when the task runs, not when it is
     * queued.
     */
    public void setMinCreateTime(final long minCreateTime) {
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long openId = AuthService.getInstance().getOpenId();
                if (openId > 0) {
                    String prefKey = PREF_KEY_MIN_CREATE_TIME + openId;
                    PreferenceStore4.getInstance().putLong(prefKey, minCreateTime);
                    TraceUploader.logTrace("SyncMin", "Sync set minCreateTime v2:" + minCreateTime, "base");
                }
            }
        });
    }

    public void saveMinCreateTime(String unit, long minCreateTime) {
        long now = LWP.currentServerTime();
        // 0 means no server time is available, so the device clock is used instead.
        if (now == 0) {
            now = System.currentTimeMillis();
        }

        // Example: a save accepted at 1,000,000 ms blocks a call at 1,500,000, since 500,000 is
        // under 900,000, while a call at 1,900,000 passes. A skipped value is dropped, not queued.
        if (now - mLastSaveTime < MIN_CREATE_TIME_STEP) {
            return;
        }

        // The throttle advances even when the value goes to the process callback instead of
        // preferences.
        mLastSaveTime = now;
        if (mMinCreateTimeProcess != null) {
            TraceUploader.logSyncV2("SyncMin", "saveMinCreateTime, unit:", unit, ", time:", minCreateTime);
            mMinCreateTimeProcess.syncMinCreateTimeUpdate(unit, minCreateTime);
        } else {
            setMinCreateTime(minCreateTime);
        }
    }
}
