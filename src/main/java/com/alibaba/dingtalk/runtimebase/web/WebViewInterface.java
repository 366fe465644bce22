/*
 * Default web-view navigation service, registered as plugin "module_webview" and obtained with
 * getInterfaceImpl through ServiceLocator. Every nav2WebView overload and nav2WebViewSettings does
 * nothing here, so opening a URL this way shows no page unless the located object overrides these
 * methods.
 */
package com.alibaba.dingtalk.runtimebase.web;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_webview")
public class WebViewInterface extends BaseRuntimeInterface {

    public static WebViewInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getImpl(WebViewInterface.class);
    }

    public WebViewInterface() {

    }

    /**
     * The flag goes unchanged to the BaseRuntimeInterface constructor.
     */
    public WebViewInterface(boolean isnullProxy) {
        super(isnullProxy);
    }

    public void nav2WebView(Context context, String url, String title) {
    }

    public void nav2WebView(Context context, String url, String title, boolean showShare, boolean fullScreen) {
    }

    public void nav2WebView(Context context, String url, String title, Bundle data) {
    }

    public void nav2WebView(Context context, String url, String title, Bundle data, boolean showShare, boolean fullScreen) {
    }

    public void nav2WebViewSettings(Context context, String url, String title, boolean showShare, boolean fullScreen) {
    }
}
