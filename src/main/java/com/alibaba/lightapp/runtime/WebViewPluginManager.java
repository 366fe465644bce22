/*
 * The plugin manager of a nuva web page: answers and runtime events go to the page script through
 * the web view's native-to-JS bridge, as calls of the page's nuva callback and event entry points.
 */
package com.alibaba.lightapp.runtime;

import org.json.JSONObject;

public class WebViewPluginManager extends PluginManager {

    private final NuvaWebView mWebView;

    public WebViewPluginManager(NuvaWebView webView) {
        super(webView);
        mWebView = webView;
    }

    @Override
    public void doCallbackToJs(ActionResponse response, String callbackId) {
        if (response == null || callbackId == null || mWebView == null) {
            return;
        }
        mWebView.postJs("nuva.callback(" + JSONObject.quote(callbackId) + ","
                + WeexPluginManager.toJspiResult(response) + ");");
    }

    @Override
    public void dispatchEvent(String event, JSONObject params) {
        if (mWebView == null || event == null) {
            return;
        }
        mWebView.postJs("nuva.fireEvent(" + JSONObject.quote(event) + ","
                + (params != null ? params.toString() : "{}") + ");");
    }
}
