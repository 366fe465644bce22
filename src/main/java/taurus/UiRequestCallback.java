/*
 * An RPC callback that delivers both outcomes on the UI thread. The final methods onSuccess and
 * caught post through CallbackUtils.runOnUiThread to the overridable hooks dispatchResult and
 * handleError. By default these forward to the abstract onResult and onFailure. Each instance
 * registers the shared DtHeaderFilter as a before-filter in its constructor.
 */
package taurus;

import com.alibaba.doraemon.utils.CallbackUtils;
import com.selrovel.idl.service.ResultError;

public abstract class UiRequestCallback<T> extends BaseRpcCallback<T> {

    public UiRequestCallback() {
        addBeforeFiler(DtHeaderFilter.getInstance());
    }

    @Override
    public final void caught(final ResultError error, final Throwable throwable) {
        // The base class sees the error first, on the calling thread, before the UI-thread hook
        // runs.
        super.caught(error, throwable);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleError(error, throwable);
            }
        });
    }

    protected void handleError(ResultError error, Throwable throwable) {
        // Without a ResultError the failure is reported with an empty code and reason, so
        // onFailure never gets null strings from this path.
        if (error != null) {
            onFailure(error.code, error.reason, throwable);
        } else {
            onFailure("", "", throwable);
        }
    }

    protected void dispatchResult(T result) {
        onResult(result);
    }

    @Override
    public final void onSuccess(final T result) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchResult(result);
            }
        });
    }

    /**
     * 请求成功
     */
    public abstract void onResult(T result);

    /**
     * 请求失败
     */
    public abstract void onFailure(String code, String message, Throwable throwable);
}
