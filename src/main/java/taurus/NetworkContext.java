/*
 * Per-request state and hooks: request config, headers, id, start time, timeout, tags, extras and
 * attributes, a cancellation flag, and callbacks that turn a raw response or an exception into a
 * NetworkResult.
 */
package taurus;

import java.util.List;
import java.util.Map;

public interface NetworkContext {
    /**
     * RequestDispatcher.doExecute calls this when performRequest returns a response without
     * throwing.
     */
    NetworkResult onResponse(NetworkResponse response);

    /**
     * RequestDispatcher.doExecute passes in the exception that performRequest threw and returns
     * this method's result unchanged.
     */
    NetworkResult onError(NetworkTask3 networkTask3, Exception e);

    void setCallback(SignerStrategy callback);

    boolean isReady();

    NetworkContext copy();

    void setTag(String tag);

    Map<String, Object> getExtras();

    List<String> getTags();

    Map<String, Object> getAttributes();

    RequestSpec getRequestConfig();

    long getStartTime();

    Map<String, String> getRequestHeaders();

    String getRequestId();

    void setRequestId(String requestId);

    boolean isCancelled();

    long getTimeout();

    String getMethodName();

    String getUrl();
}
