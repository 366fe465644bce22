/*
 * The answer of a call made through a runtime proxy to another module: the result, or an error
 * code and message.
 */
package com.alibaba.lightapp.runtime.rpc;

public interface ProxyCallback2<T> {

    void onSuccess(T result);

    void onException(String errorCode, String message);
}
