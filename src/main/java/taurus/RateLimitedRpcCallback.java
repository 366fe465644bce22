/*
 * Extends RpcCallback to skip requests that RpcHelper marks as too frequent and to remember wait
 * times the server imposes. handleRequest records the rpc id and start time and can veto the
 * request locally. handleError then reports either kind of limit to onFailure with code 50413.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.service.ResultError;

/**
 * a rpc handler with fast request limit which ignore fast requests.
 * The request limit will be send back by server with code 50413.
 *
 * @param <T> Rpc result datatype
 */
public abstract class RateLimitedRpcCallback<T> extends RpcCallback<T> {
    private static final String TAG = "FastRequestLimitRpcHandler";
    private Long requestStartTime;
    private String request;
    private boolean limited;

    @Override
    public boolean handleRequest(String rpcId) {
        // The start time and id are kept so that a later server limit can be recorded against this
        // request.
        requestStartTime = SystemClock.elapsedRealtime();
        this.request = rpcId;
        if (RpcHelper.isFastRequest(rpcId)) {
            limited = true;
            // cancel the rpc request and let handleError() deal with failure.
            return false;
        }
        return super.handleRequest(rpcId);
    }

    @Override
    protected void handleError(ResultError exception, Throwable ex) {
        // limited is never cleared, so every later error on this instance is reported with code
        // 50413.
        if (limited) {
            // overwrite exception
            if (exception == null) {
                exception = new ResultError();
            }
            exception.code = String.valueOf(50413);
            DDLog.a(TAG, "rpc request limited.");
        } else if (exception != null && String.valueOf(50413).equals(exception.code)) {
            DDLog.a(TAG, "rpc request limited by server with moreInfo = [" + (exception.moreInfo == null ? "null" : exception.moreInfo) + "].");
            // The wait time is parsed from moreInfo; if none comes back, nothing is recorded.
            Long waitTime = RpcHelper.parseWaitTimeMs(exception.moreInfo);
            if (waitTime != null) {
                // remember the wait time given by the server
                RpcHelper.setRequestWait(request, requestStartTime, waitTime);
            }
        }

        super.handleError(exception, ex);
    }
}
