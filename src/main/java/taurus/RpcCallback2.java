/*
 * Deprecated RPC callback whose error reports only a message, with no code.
 */
package taurus;

@Deprecated
public interface RpcCallback2<T> {

    void onSuccess(T t);


    void onError(String message);

}
