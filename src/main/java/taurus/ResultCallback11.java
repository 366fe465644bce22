/*
 * Callback for an asynchronous result: a typed value on success, or an integer code and message on
 * error.
 */
package taurus;

public interface ResultCallback11<T> {

    void onSuccess(T result);

    void onError(int code, String errMsg);

}
