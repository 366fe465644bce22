/*
 * A load callback that only traces the outcome under a fixed tag, prefixed with the request name
 * given at construction. The success line records only whether a response was present, not its
 * content.
 */
package taurus;

public class LoggingRequestCallback<T> extends LoadCallback<T> {

    private static final String TAG = "RequestCallbackAdapter";

    private final String requestName;

    public LoggingRequestCallback(String requestName) {
        this.requestName = requestName;
    }

    @Override
    public void onLoadSuccess(T t) {
        TraceUtil.log(TAG, requestName + " success have response " + (t != null));
    }

    @Override
    public void onException(String code, String message, Throwable throwable) {
        TraceUtil.log(TAG, requestName + " failure code=" + code + " message=" + message);
    }
}
