/*
 * Callback of a request sent through the sync engine: a(result) receives the decoded result,
 * a(code, reason) a server error or failure (by default handed to onException, which logs it).
 */
package com.alibaba.wukong.sync;

import android.util.Log;

import com.selrovel.idl.service.ResultError;

import taurus.ResultCallback13;

public abstract class SyncRequestHandler<T> extends ResultCallback13<T> {

    private static final String TAG = "SyncRequestHandler";

    public abstract void a(T result);

    public void a(String code, String reason) {
        onException(code, reason);
    }

    public void onException(String code, String reason) {
        Log.w(TAG, "request failed: " + code + ", " + reason);
    }

    @Override
    public void onSuccess(T result) {
        a(result);
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        String code = error != null ? error.code : null;
        String reason = error != null ? error.reason : (throwable != null ? throwable.getMessage() : null);
        a(code, reason);
    }
}
