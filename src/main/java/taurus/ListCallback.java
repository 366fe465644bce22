/*
 * The callback of a meeting IDL call whose failure the caller takes as a code, a reason and the
 * throwable (onException) rather than as a ResultError.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

public abstract class ListCallback<T> extends ResultCallback13<T> {

    public abstract void onException(String code, String reason, Throwable throwable);

    @Override
    public void caught(ResultError error, Throwable throwable) {
        onException(error == null ? null : error.code, error == null ? null : error.reason, throwable);
    }
}
