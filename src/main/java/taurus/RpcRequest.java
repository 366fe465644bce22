/*
 * Base RPC callback that adapts a raw result of type T for a listener of type V through convertDo.
 * Every request gets the shared dt header filter and, when a biz unit is named, that unit's
 * filter. A positive timeout adds a filter that, once the request is filtered, schedules a local
 * 408 failure on the main thread. Both success and failure cancel that pending timeout before
 * notifying the listener.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

public abstract class RpcRequest<T, V> extends BaseRpcCallback<T> {
	public static Handler mMainHandler = new Handler(Looper.getMainLooper());

	public Runnable mRunnable;
	public boolean mLocalTimeout = false;
	
	public Callback<V> mListener;
	public String mid;

	public RpcRequest(Callback<V> listener) {
		this(listener, 0L);
	}

	public RpcRequest(Callback<V> listener, long timeout) {
		this(listener, null, timeout);
	}

	public RpcRequest(Callback<V> listener, String bizUnit) {
		this(listener, bizUnit, 0L);
	}

	public RpcRequest(final Callback<V> listener, String bizUnit, final long timeout) {
		this.mListener = listener;

		this.addBeforeFiler(DtHeaderFilter.getInstance());
		
		BizUnitFilter headerFilter = BizUnitFilter.getOrCreate(bizUnit);
		if (headerFilter != null) {
			this.addBeforeFiler(headerFilter);
		}
		if (timeout > 0) {
			mLocalTimeout = true;
			this.addBeforeFiler(new RequestFilter() {
				@Override
				public void filter(RpcRequestWrapper request) {
					mRunnable = new Runnable() {
						@Override
						public void run() {
							// A local timeout reaches the listener through the same onException
							// path as a server error, with code 408.
							onException("408", "REQUEST_TIMEOUT_ERR");
							mListener = null;
						}
					};
					mMainHandler.postDelayed(mRunnable, timeout);
				}
			});
		}
	}

	public abstract V convertDo(T result);

	@Override
    public void caught(ResultError error, Throwable t) {
        // With no ResultError, the code falls back to 101001. The reason becomes the throwable's
        // message, or UNKNOWN_ERR when there is no throwable either.
        String code = error == null ? "101001" : error.code;
        String reason = error == null ? (t == null) ? "UNKNOWN_ERR" : t.getMessage() : error.reason;

        TraceUploader.logEvent("[TAG] Rpc err", "[RPC] err " + getUrl() + " " + code + " " + reason,
                "base");
        onException(code, reason);
    }

    public String getMid() {
        // Created once and cached, so later calls return the same id.
        if (TextUtils.isEmpty(mid)) {
            mid = MessageID.genMid();
            put("mid", mid);
        }
        return mid;
    }

    public String getUrl() {
        Request.Builder builder = this.getRequestBuilder();
        String url = null;
        // Returns null when no request builder exists yet.
        if (builder != null) {
            url = builder.url();
        }
        return url;
    }

    @Override
    public void onSuccess(T result) {
        if (mLocalTimeout) {
            mMainHandler.removeCallbacks(mRunnable);
        }
        
		if (mListener != null) {
			mListener.onSuccess(this.convertDo(result));
		}
    }

    public void onException(String code, String reason) {
    	if (mLocalTimeout) {
    		mMainHandler.removeCallbacks(mRunnable);
    	}
    	if (mListener != null) {
    		mListener.onException(code, reason);
    	}
    }

}
