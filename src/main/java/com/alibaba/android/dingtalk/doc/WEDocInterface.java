/*
 * The online document module's entry point, registered as plugin "module_doc". As with the other
 * module interfaces, this base keeps its methods at their defaults: the web view container
 * lifecycle hooks (created, focus changed, destroyed) keep no state, and generating a document url
 * answers through the callback's onException with empty codes. Callers get the registered instance
 * through getInterfaceImpl.
 */
package com.alibaba.android.dingtalk.doc;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

import taurus.AliDocUrlParam;
import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.ServiceLocator;

@RegisterPlugin("module_doc")
public class WEDocInterface extends BaseRuntimeInterface {

    public static WEDocInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(WEDocInterface.class);
    }

    public WEDocInterface() {
        super();
    }

    public WEDocInterface(boolean enableLogger) {
        super(enableLogger);
    }

    public void onWebViewContainerCreated(Activity activity, WebViewWrapper webView) {
    }

    public void onWebViewContainerCreated(Activity activity, WebViewWrapper webView, boolean activityRoot) {
    }

    public void onWebViewContainerWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onWebViewContainerDestroyed(Activity activity) {
    }

    public void generateAliDocUrlForWebView(AliDocUrlParam param, DataCallback callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Whether the url opens in the document module's editor page; no editor without the module. */
    public boolean isValidUrlForEditorPage(String url) {
        return false;
    }
}
