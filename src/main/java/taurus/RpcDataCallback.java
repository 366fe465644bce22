/*
 * Callback of an IM RPC whose result the caller only casts from Object: onDataReceived hands over
 * the result, onException the error code and reason; progress is not reported.
 */
package taurus;

public abstract class RpcDataCallback implements DataCallback<Object> {

    @Override
    public abstract void onDataReceived(Object data);

    @Override
    public abstract void onException(String code, String reason);
}
