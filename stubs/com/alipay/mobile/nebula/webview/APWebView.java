/*
 * Stand-in for APWebView of the Alipay Nebula web container (outside code that no registry serves): the web
 * view the container pages run in, whatever kernel is behind it. AndroidWebView is the system-kernel one.
 */
package com.alipay.mobile.nebula.webview;

import android.view.View;
import android.webkit.ValueCallback;

public interface APWebView {
    View getView();

    APWebSettings getSettings();

    WebViewType getType();

    void loadUrl(String url);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void addJavascriptInterface(Object object, String name);

    void setWebViewClient(APWebViewClient client);

    void setWebChromeClient(APWebChromeClient client);

    /** The kernel web view this one wraps; itself when it wraps none. */
    APWebView getInternalContentView();
}
