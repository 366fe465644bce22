/*
 * Callback of an IDL service call whose result arrives in onSuccess: a server error or failure is
 * turned into onException with the error code, the reason and the throwable behind it, if any.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

public abstract class ServiceCallback<T> extends ResultCallback13<T> {

    public abstract void onException(String code, String reason, Throwable throwable);

    @Override
    public void caught(ResultError error, Throwable throwable) {
        String code = error != null ? error.code : null;
        String reason = error != null ? error.reason : (throwable != null ? throwable.getMessage() : null);
        onException(code, reason, throwable);
    }
}
