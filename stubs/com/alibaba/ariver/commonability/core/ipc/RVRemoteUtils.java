/*
 * Stand-in for RVRemoteUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success. This app runs its mini-apps in its own process,
 * so call runs the named RemoteHandler right here.
 */
package com.alibaba.ariver.commonability.core.ipc;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

public class RVRemoteUtils {

    public static void call(App app, Bundle params, Class<? extends RemoteHandler> handlerClass, RemoteCallback callback) {
        Bundle result;
        try {
            result = handlerClass.getDeclaredConstructor().newInstance().handle(params != null ? params : new Bundle());
        } catch (ReflectiveOperationException e) {
            return;
        }
        if (callback != null && result != null) {
            callback.callback(result);
        }
    }
}
