/*
 * Follows the set-up of an embedded mini-app page: onPrepare with the page instance as soon as it
 * exists, then onSuccess once it is ready, or onFail with the reason. Callers that need no
 * failure handling leave onFail as it is.
 */
package com.alibaba.lightapp.runtime.miniapp;

public interface IMiniPageInstanceInitListener {
    void onPrepare(IMiniPageInstance pageInstance);

    void onSuccess();

    default void onFail(String errorCode, String errorMsg) {
    }
}
