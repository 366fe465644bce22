/*
 * Adapts RPC results to a Callback. The constructor installs DtHeaderFilter as a before-filter. A
 * failure is turned into a code and reason string, traced with the request URL, and forwarded to
 * the wrapped callback, as is a success. When mMainThread is set, delivery goes through
 * CallbackUtils instead of a direct call.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

/**
 * 回调接口封装，方便开发同学使用。。。
 *
 */
@Deprecated
public abstract class RpcCallback3<T> extends BaseRpcCallback<T> {
    public boolean mMainThread = false;
    public Callback<T> mCallback;

    public RpcCallback3(Callback<T> callback) {
        this(callback, false);
    }

    public RpcCallback3(Callback<T> callback, boolean mainThread) {
        this.addBeforeFiler(DtHeaderFilter.getInstance());
        this.mCallback = callback;
        this.mMainThread = mainThread;
    }

    @Override
    public void caught(ResultError error, Throwable exp) {
        // Code and reason come from the ResultError when present. Without one, the code is the
        // fixed "101001" and the reason is the throwable's message, or "UNKNOWN_ERR" when there is
        // no throwable either.
        String code = "";
        if (error == null) {
            code = "101001";
        } else {
            code = error.code;
        }

        String reason = "";
        if (error == null) {
            if (exp == null) {
                reason = "UNKNOWN_ERR";
            } else {
                reason = exp.getMessage();
            }
        } else {
            reason = error.reason;
        }

        TraceUploader.logTrace("[TAG] Rpc err", "[RPC] err " + this.getUrl() + " " + code + " " + reason, "base");
        this.onException(code, reason);
    }

    public String mMid;

    public String getMid() {
        // Generated once and stored on the request under "mid", so later calls return the same id.
        if (TextUtils.isEmpty(mMid)) {
            mMid = MessageID.genMid();
            this.put("mid", mMid);
        }

        return mMid;
    }

    public String getUrl() {
        Request.Builder requestBuilder = getRequestBuilder();
        if (requestBuilder != null) {
            // null when no request builder has been set.
            return requestBuilder.url();
        } else {
            return null;
        }
    }

    public void onException(String code, String reason) {
        if (mMainThread) {
            CallbackUtils.onException(mCallback, code, reason);
        } else {
            // On the direct path a null callback is simply skipped.
            if (mCallback != null) {
                mCallback.onException(code, reason);
            }
        }
    }

    @Override
    public void onSuccess(T data) {
        if (mMainThread) {
            CallbackUtils.onSuccess(mCallback, data);
        } else {
            if (mCallback != null) {
                mCallback.onSuccess(data);
            }
        }
    }
}
