/*
 * Callback of an asynchronous data request: onDataReceived hands over the result, onException the
 * error code and reason, onProgress the progress of a long-running request.
 */
package taurus;

public interface DataCallback<T> {

    void onDataReceived(T data);

    void onException(String code, String reason);

    default void onProgress(Object data, int progress) {
    }
}
