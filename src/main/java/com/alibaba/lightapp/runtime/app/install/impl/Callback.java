/*
 * The answer of an app package or resource download: the result, or an error code, a message
 * and the cause.
 */
package com.alibaba.lightapp.runtime.app.install.impl;

public interface Callback<T> {

    void onSuccess(T result);

    void onException(String errorCode, String errorMessage, Throwable error);
}
