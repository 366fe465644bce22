/*
 * Receives the outcome of an asynchronous extension/open API call: the result, or an error
 * code with its message.
 */
package com.alibaba.android.dingtalk.extension.api;

public interface ApiCallback<T> {

    void onSuccess(T data);

    void onException(String code, String message);
}
