/*
 * Reports an asynchronous result through success, error and completion callbacks.
 */
package taurus;

/**
 * flutter异步方法执行结果
 */
public interface ResponseCallback3 {
    void onSuccess(Object result);

    void onError(String errorCode, String errorMsg, Object errorCause);

    void onCompleted();

}
