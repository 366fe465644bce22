/*
 * Listener that receives an ErrorInfo model, a message string or an error string.
 */
package taurus;

/**
 * TraceCallback - 跟踪回调接口
 */
public interface TraceCallback {
    void onModel(ErrorInfo errorInfo);
    void onMessage(String message);
    void onError(String error);
}
