/*
 * Exposes one exec entry point to page JavaScript and forwards each call to the owning
 * NuvaWebView, turning any exception into a returned string.
 */
package com.alibaba.lightapp.runtime;

import android.webkit.JavascriptInterface;

class JsToNativeBridge {

    public static final String INTERFACE_NAME = "__nuva__";

    private NuvaWebView mAppView;

    public JsToNativeBridge(NuvaWebView view) {
        mAppView = view;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String exec(String clazz, String action,
                       String callbackId, String rawArgs, boolean async) {
        String error = null;
        // On failure the exception message, which may be null, goes back to the JavaScript caller
        // in place of a result.
        try {
            return mAppView.exec(clazz, action, callbackId, rawArgs, async, null);
        } catch (Exception e) {
            e.printStackTrace();
            error = e.getMessage();
            return error;
        }
    }

}
