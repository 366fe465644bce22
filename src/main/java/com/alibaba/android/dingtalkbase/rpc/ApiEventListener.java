/*
 * Listener of an RPC-backed API call: onDataReceived hands over the result, onException the error
 * code and reason, onProgress the progress. taurus.DataCallback is one, so a DataCallback can be
 * passed wherever an ApiEventListener is taken.
 */
package com.alibaba.android.dingtalkbase.rpc;

public interface ApiEventListener<T> {

    void onDataReceived(T data);

    void onException(String code, String reason);

    default void onProgress(Object data, int progress) {
    }
}
