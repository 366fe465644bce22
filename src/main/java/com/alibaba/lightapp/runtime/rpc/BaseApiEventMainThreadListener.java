/*
 * Adapts DataCallback so that every result, error and progress event is re-posted to the UI thread
 * through CallbackUtils.runOnUiThread. There it is passed to the matching abstract ...InMain
 * method. Subclasses implement only those three methods and can touch views inside them.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.doraemon.utils.CallbackUtils;

import taurus.DataCallback;

public abstract class BaseApiEventMainThreadListener<T> implements DataCallback<T> {
    @Override
    public void onDataReceived(final T data) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDataReceivedInMain(data);
            }
        });
    }

    @Override
    public void onException(final String code, final String message) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onExceptionInMain(code, message);
            }
        });
    }

    @Override
    public void onProgress(final Object item, final int progress) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onProgressInMain(item, progress);
            }
        });
    }

    public abstract void onDataReceivedInMain(T data);

    public abstract void onExceptionInMain(String code, String message);

    public abstract void onProgressInMain(Object item, int progress);
}
