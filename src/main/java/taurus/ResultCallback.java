/*
 * Callback of an asynchronous call that yields one value: onSuccess carries the value. Services of
 * the IM and contact side report a failure through onError with an ErrorInfo, those of the meeting
 * side through onFailure with a CallResult, and the device services (wifi) through onException with
 * a code and reason; a caller overrides the failure hook of the service it calls, so each hook does
 * nothing unless overridden.
 */
package taurus;

public interface ResultCallback<T> {

    void onSuccess(T result);

    default void onError(ErrorInfo errorInfo) {
    }

    default void onFailure(CallResult callResult) {
    }

    default void onException(String code, String reason) {
    }
}
