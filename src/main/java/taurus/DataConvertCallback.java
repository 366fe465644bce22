/*
 * RPC callback that converts the IDL result with convertDo and hands the converted value to a
 * DataCallback; errors reach the DataCallback as code and reason.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

public abstract class DataConvertCallback<S, T> extends IdlCallback<S> {
    private final DataCallback<T> listener;

    public DataConvertCallback(DataCallback<T> listener) {
        this.listener = listener;
    }

    public abstract T convertDo(S data);

    @Override
    public void onSuccess(S result) {
        if (listener != null) {
            listener.onDataReceived(convertDo(result));
        }
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        if (listener != null) {
            String code = error != null ? error.code : null;
            String reason = error != null ? error.reason : (throwable != null ? throwable.getMessage() : null);
            listener.onException(code, reason);
        }
    }
}
