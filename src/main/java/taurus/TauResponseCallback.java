/*
 * Untyped network callback: the result arrives through onSuccess(Object) and a failure through
 * onException(Object) as a PagingResp carrying the error's code and message. Usable wherever
 * NetworkClient takes a ResultCallback.
 */
package taurus;

public abstract class TauResponseCallback implements ResultCallback<Object> {

    @Override
    public abstract void onSuccess(Object result);

    public abstract void onException(Object errorInfo);

    public abstract void onException(PagingResp errorInfo);

    @Override
    public void onError(ErrorInfo errorInfo) {
        onException((Object) new PagingResp(errorInfo.getCode(), errorInfo.message));
    }
}
