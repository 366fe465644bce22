/*
 * Told when a mini app instance has made its first page ready, or could not, with an error code
 * and message.
 */
package com.alibaba.lightapp.runtime.miniapp;

public interface IMiniAppInstanceInitListener {

    void onSuccess(IMiniPageInstance pageInstance);

    void onFail(String errorName, String errorInfo);
}
