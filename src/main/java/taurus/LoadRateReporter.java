/*
 * Reports rate and count metrics for the native sync layer through StatsReporter2. It covers
 * library load success or failure, sync info errors, null-listener send errors, empty sync info
 * and the downgrade result. A single instance lives in SingletonHolder. Load, sync-info and send
 * failures share the load_rate key and are told apart by the codes CODE_LOAD_ERROR, CODE_SYNC_INFO
 * and CODE_SEND_ERROR.
 */
package taurus;

import com.alibaba.wukong.syncv2.SyncException;

public class LoadRateReporter {
    // 打点参数
    public static final String LOAD_RATE_KEY = "load_rate";
    public static final String CODE_LOAD_ERROR = "8000";
    public static final String CODE_SYNC_INFO = "8001";
    public static final String CODE_SEND_ERROR = "8002";

    public static final String DOWNGRADE_RATE_KEY = "sync_info_downgrade_rate";

    public static LoadRateReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    public void reportSyncInfoError(String reason) {
        StatsReporter2.reportRateFailure(LOAD_RATE_KEY, CODE_SYNC_INFO, reason);
    }

    public void reportLoadFailure(Throwable e) {
        // A SyncException that carries a SyncError reports that error's own code and reason; for
        // example, code 5 is sent as "5". A SyncException without one, or any other Throwable,
        // uses CODE_LOAD_ERROR and the message.
        boolean isSyncException = e instanceof SyncException;
        if (isSyncException) {
            SyncException syncException = (SyncException) e;
            SyncError syncError = syncException.getSyncError();

            String code;
            String reason;
            if (syncError == null) {
                code = CODE_LOAD_ERROR;
                reason = syncException.getMessage();
            } else {
                code = String.valueOf(syncError.code);
                reason = syncError.reason;
            }

            StatsReporter2.reportRateFailure(LOAD_RATE_KEY, code, reason);
        } else {
            StatsReporter2.reportRateFailure(LOAD_RATE_KEY, CODE_LOAD_ERROR, e.getMessage());
        }
    }

    public void reportDowngrade(boolean success) {
        if (success) {
            StatsReporter2.reportRateSuccess(DOWNGRADE_RATE_KEY);
        } else {
            // A failed downgrade is reported with an empty code and an empty reason.
            StatsReporter2.reportRateFailure(DOWNGRADE_RATE_KEY, "", "");
        }
    }

    public void reportLoadSuccess() {
        StatsReporter2.reportRateSuccess(LOAD_RATE_KEY);
    }

    public void reportSendError(String errorMsg) {
        StatsReporter2.reportRateFailure(LOAD_RATE_KEY, CODE_SEND_ERROR, errorMsg);
    }

    public void reportEmptySyncInfo() {
        StatsReporter2.reportCount("sync_v2_info_empty", 1.0);
    }

    public static final class SingletonHolder {
        public static final LoadRateReporter INSTANCE = new LoadRateReporter();

        public static LoadRateReporter getInstance() {
            return INSTANCE;
        }
    }
}
