/*
 * Callback of an asynchronous data request: onDataReceived hands over the result, onException the
 * error code and reason, onProgress the progress of a long-running request. It is an
 * ApiEventListener, so it can be handed to the API calls that take one.
 */
package taurus;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

public interface DataCallback<T> extends ApiEventListener<T> {

    void onDataReceived(T data);

    void onException(String code, String reason);

    default void onProgress(Object data, int progress) {
    }
}
