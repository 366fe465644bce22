/*
 * RPC callback with a typed success value and an error that carries both a message and an int
 * code.
 */
package taurus;

public interface RpcTypedCallback<T> {

    void onSuccess(T t);


    void onError(String message, int code);

}
