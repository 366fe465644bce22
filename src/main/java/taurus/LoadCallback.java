/*
 * Callback of an asynchronous load (usually an RPC): onLoadSuccess hands over the result,
 * onException the error code, the reason and the throwable behind it, if any. As a ResultCallback13
 * it can be handed to the RPC client directly: a decoded result arrives as onLoadSuccess, a
 * server error or failure as onException.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

import java.lang.reflect.Method;

public abstract class LoadCallback<T> extends ResultCallback13<T> {

    /** The arguments of the call this callback belongs to, as the client passed them at its start. */
    protected Object[] args;

    @Override
    public void onCallStart(Object proxy, Method method, Object[] args, String url) {
        super.onCallStart(proxy, method, args, url);
        this.args = args;
    }

    public abstract void onLoadSuccess(T result);

    public abstract void onException(String code, String reason, Throwable throwable);

    /**
     * Where a subclass hands a loaded result on to its own caller (its onLoadSuccess calls it). The
     * base keeps the result to itself.
     */
    public void notifySuccess(T result) {
    }

    @Override
    public void onSuccess(T result) {
        onLoadSuccess(result);
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        String code = error != null ? error.code : null;
        String reason = error != null ? error.reason : (throwable != null ? throwable.getMessage() : null);
        onException(code, reason, throwable);
    }
}
