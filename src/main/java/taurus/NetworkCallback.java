/*
 * Result callback of a NetworkClient call whose subclass also takes the raw response (onResponse);
 * the client reports the result through onSuccess and a failure through onError.
 */
package taurus;

public abstract class NetworkCallback extends ResponseCallback4<Object> {

    public abstract void onResponse(Object content);
}
