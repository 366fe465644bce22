/*
 * Callback of an asynchronous call that yields one value: onSuccess carries the value. Services of
 * the IM and contact side report a failure through onError with an ErrorInfo, those of the meeting
 * side through onFailure with a CallResult, the device services (wifi) through onException with a
 * code and reason, and the disk service through onFailed (after onStart/onProgress), which by
 * default hands its code and message on to onError; a caller overrides the hooks of the service
 * it calls, so each other hook does nothing unless overridden. It is
 * also a Callback3 (the meeting engine's callback: onSuccess3 hands the value on to onSuccess,
 * failures share onFailure), so the meeting code passes it to the engine's calls.
 */
package taurus;

public interface ResultCallback<T> extends Callback3<T> {

    void onSuccess(T result);

    @Override
    default void onSuccess3(T result) {
        onSuccess(result);
    }

    default void onError(ErrorInfo errorInfo) {
    }

    @Override
    default void onFailure(CallResult callResult) {
    }

    default void onException(String code, String reason) {
    }

    /** Transfers (the disk service's upload and download) also report their start and progress. */
    default void onStart(String identifier) {
    }

    default void onProgress(long current, long total) {
    }

    /**
     * The disk service's failure: an error code and message; unless overridden it reaches onError,
     * where the ding page's disk copy hears it.
     */
    default void onFailed(String errorCode, String errorMsg) {
        onError(new ErrorInfo(errorCode, errorMsg));
    }
}
