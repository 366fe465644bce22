/*
 * Callback of the secret service's file operations: onSuccess with the service's result code and
 * data, onFailure with the error code and its reason.
 */
package taurus;

public interface ResultCallback10<T> {

    void onSuccess(int code, T data);

    void onFailure(int code, String reason);
}
