/*
 * Load callback whose success also receives the response headers; ResponseReply calls it that way
 * when its gray switch is open.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.doraemon.Doraemon;

import java.util.Map;

import taurus.LoadCallback;
import taurus.MainThreadHandler3;
import taurus.NetInterceptorManager;

public abstract class JsapiLwpRequestCallback<T> extends LoadCallback<T> {

    /**
     * onLoadSuccess is posted to the main thread, while in debug or gray running mode the
     * interceptor is notified right away on the calling thread.
     */
    public void onSuccess(final T t, final Map header) {
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onLoadSuccess(t, header);
            }
        });

        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon.getRunningMode()) {
            NetInterceptorManager.getInstance().notifySuccess(getRequestBuilder(), args, t);
        }
    }

    public abstract void onLoadSuccess(T t, Map header);
}
