/*
 * Adapts an RPC Callback to one of three sync listener kinds: get-diff, get-state or ack-diff.
 * Each constructor fills exactly one listener field. notifySuccess and notifyFailure then dispatch
 * to the first non-null field, checked in that fixed order. onSuccess encodes the result to bytes
 * before passing it on. onException turns the server's string code into a SyncError in the SERVER
 * domain. If no listener was given, both callbacks only log and return.
 */
package taurus;

import com.alibaba.android.sync.SyncErrClientCode;
import com.alibaba.android.sync.SyncErrDomain;
import com.alibaba.android.sync.SyncRpcAckDiffListener;
import com.alibaba.android.sync.SyncRpcGetDiffListener;
import com.alibaba.android.sync.SyncRpcGetStateListener;
import com.alibaba.wukong.Callback;

public class SyncRequestHandler2<T> implements Callback<T> {

    public static final String TAG = "SyncRequestHandler";
    public SyncRpcGetDiffListener getDiffListener;
    public SyncRpcGetStateListener getStateListener;
    public SyncRpcAckDiffListener ackDiffListener;

    public SyncRequestHandler2(SyncRpcGetDiffListener listener) {
        this.getDiffListener = listener;
    }

    public SyncRequestHandler2(SyncRpcGetStateListener listener) {
        this.getStateListener = listener;
    }

    public SyncRequestHandler2(SyncRpcAckDiffListener listener) {
        this.ackDiffListener = listener;
    }

    /**
     * The branches are chained with else-if, so exactly one listener is told, chosen by the
     * get-diff, get-state, ack-diff order.
     */
    private void notifyFailure(SyncError syncError) {
        if (getDiffListener != null) {
            TraceUploader.logSyncV2(TAG, "get diff callbackFail, code: ", syncError.code, ", reason:", syncError.reason);
            getDiffListener.onFailure(syncError);
        } else if (getStateListener != null) {
            TraceUploader.logSyncV2(TAG, "get state callbackFail, code: ", syncError.code, ", reason:", syncError.reason);
            getStateListener.onFailure(syncError);
        } else if (ackDiffListener != null) {
            TraceUploader.logSyncV2(TAG, "ack diff callbackFail, code: ", syncError.code, ", reason:", syncError.reason);
            ackDiffListener.onFailure(syncError);
        }
    }

    private void notifySuccess(byte[] data) {
        if (getDiffListener != null) {
            TraceUploader.logSyncV2(TAG, "get diff callbackSuccess");
            getDiffListener.onSuccess(data);
        } else if (getStateListener != null) {
            TraceUploader.logSyncV2(TAG, "get state callbackSuccess");
            getStateListener.onSuccess(data);
        } else if (ackDiffListener != null) {
            TraceUploader.logSyncV2(TAG, "ack diff callbackSuccess");
            // The ack-diff listener takes no argument, so the encoded bytes are not passed on
            // along this path.
            ackDiffListener.onSuccess();
        }
    }

    @Override
    public void onException(final String code, final String reason) {
        if (getDiffListener == null && getStateListener == null && ackDiffListener == null) {
            TraceUploader.logSyncV2(TAG, "onException, but listener both null!!!");
            return;
        }

        SyncError model = new SyncError();
        model.domain = SyncErrDomain.SERVER;
        // Integer.MIN_VALUE is the default given for a code that can't be parsed.
        // SyncRpcImpl.handleError always passes a null code here.
        model.code = CommonUtils2.parseIntOrDefault(code, Integer.MIN_VALUE);
        model.reason = reason;

        notifyFailure(model);
    }

    /**
     * Progress updates are ignored; only the final result or the exception is passed on.
     */
    @Override
    public void onProgress(T o, int i) {

    }

    @Override
    public void onSuccess(T data) {
        if (getDiffListener == null && getStateListener == null && ackDiffListener == null) {
            TraceUploader.logSyncV2(TAG, "onSuccess, but listener both null!!!");
            return;
        }

        // The try covers both the encoding and the success dispatch. An exception from either
        // becomes a failure with client code SYNC_DATA_PACK and the exception message as the
        // reason.
        try {
            byte[] syncDiff = CommonUtils2.getLogger().encode(data, false);
            notifySuccess(syncDiff);

        } catch (Exception e) {
            TraceUploader.logSyncV2(TAG, "cast error, ", e.getMessage());

            SyncError model = new SyncError();
            model.code = SyncErrClientCode.SYNC_DATA_PACK.getValue();
            model.reason = e.getMessage();

            notifyFailure(model);
        }
    }
}
