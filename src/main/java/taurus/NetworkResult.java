/*
 * Outcome of a request: typed data, success flag, error code and message, trace id, source and
 * head map. The message is the only part with a setter.
 */
package taurus;

import java.util.Map;

/**
 * 联网请求结果
 */
public interface NetworkResult<T> {
    T getData();

    String getMessage();

    void setMessage(String message);

    String getErrorCode();

    String getTraceId();

    boolean isSuccess();

    String getSource();

    Map<String, String> getHeaders();
}
