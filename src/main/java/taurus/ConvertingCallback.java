/*
 * RPC callback that turns the IDL result model (T) into the app's object (V) with convertDo and
 * hands it to a DataCallback; a failure reaches the DataCallback's onException with the server's
 * code and reason (101001 / the throwable's message when there is no server error). Like the other
 * RPC callbacks it sends the shared dt headers.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

public abstract class ConvertingCallback<T, V> extends BaseRpcCallback<T> {
    private final DataCallback<V> listener;

    public ConvertingCallback(DataCallback<V> listener) {
        this.listener = listener;
        addBeforeFiler(DtHeaderFilter.getInstance());
    }

    public abstract V convertDo(T result);

    @Override
    public void onSuccess(T result) {
        if (listener != null) {
            listener.onDataReceived(convertDo(result));
        }
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        super.caught(error, throwable);
        String code = error == null ? "101001" : error.code;
        String reason = error == null ? (throwable == null ? "UNKNOWN_ERR" : throwable.getMessage()) : error.reason;
        if (listener != null) {
            listener.onException(code, reason);
        }
    }
}
