/*
 * Moves RPC outcomes onto the UI thread. The final onSuccess and caught post to it, and there
 * handleResult and handleError run, ending in the abstract onResult or onFailure. Because the
 * entry points are final, subclasses change behaviour by overriding the two handle methods, and
 * every instance registers DtHeaderFilter as a before-filter when it is built.
 */
package taurus;

import com.alibaba.doraemon.utils.CallbackUtils;
import com.selrovel.idl.service.ResultError;

public abstract class RpcCallback<T> extends BaseRpcCallback<T> {
    public RpcCallback() {
        super();
        addBeforeFiler(DtHeaderFilter.getInstance());
    }

    @Override
    public final void caught(final ResultError exception, final Throwable ex) {
        // The base class sees the error first, on the calling thread, before handling is posted to
        // the UI thread.
        super.caught(exception, ex);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleError(exception, ex);
            }
        });
    }

    protected void handleError(ResultError exception, Throwable ex) {
        if (exception != null) {
            onFailure(exception.code, exception.reason, ex);
        } else {
            // Without a ResultError, code and reason arrive as empty strings, never null.
            onFailure("", "", ex);
        }
    }

    protected void handleResult(T result) {
        onResult(result);
    }

    @Override
    public final void onSuccess(final T result) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleResult(result);
            }
        });
    }

    /**
     * 请求成功，在UI线程收到服务请求结果
     *
     * @param result 请求结果
     */
    public abstract void onResult(T result);

    /**
     * 请求失败
     *
     * @param code 错误码
     * @param reason 错误原因
     * @param exception 异常对象
     */
    public abstract void onFailure(String code, String reason, Throwable exception);
}
