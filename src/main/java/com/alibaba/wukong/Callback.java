/*
 * The answer to an asynchronous call of the IM SDK: onSuccess with the result, onProgress while
 * it runs, or onException with an error code and reason.
 */
package com.alibaba.wukong;

public interface Callback<T> {
    void onSuccess(T result);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
