/*
 * The callback that an IDL service method takes as its last parameter: a ResultCallback13 (the
 * call's state, its veto, and the result or failure), under the name the service interfaces use.
 */
package taurus;

import com.selrovel.idl.service.ResultError;

public abstract class RequestCallback<T> extends ResultCallback13<T> {

    /** A Bluetooth LE request (BluetoothLeCentral) that failed or timed out gets its exception here. */
    public void onFailed(Exception e) {
    }

    /** A service that reports failures as a RequestError gets the call's failure here. */
    public void onFailure(Object error) {
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        RequestError requestError = new RequestError();
        requestError.errorCode = error != null ? error.code : null;
        requestError.message = error != null ? error.reason : (throwable != null ? throwable.getMessage() : null);
        onFailure(requestError);
    }
}
