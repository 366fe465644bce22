/*
 * Stand-in for H5PageImpl of the Alipay Nebula web container (outside code that no registry serves): one H5
 * page of the container, i.e. its web view plus the container's web view and chrome clients, which it installs
 * on the view. The client fields keep these names: monitoring code swaps them by reflection.
 */
package com.alipay.mobile.nebulacore.core;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.web.H5WebChromeClient;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;

public class H5PageImpl {
    private APWebView webView;
    private H5WebChromeClient h5WebChromeClient;
    private H5WebViewClient h5WebViewClient;

    public H5PageImpl(APWebView webView) {
        this.webView = webView;
        h5WebViewClient = new H5WebViewClient(this);
        h5WebChromeClient = new H5WebChromeClient(this);
        if (webView != null) {
            webView.setWebViewClient(h5WebViewClient);
            webView.setWebChromeClient(h5WebChromeClient);
        }
    }

    public APWebView getWebView() {
        return webView;
    }

    public H5WebChromeClient getWebChromeClient() {
        return h5WebChromeClient;
    }

    public H5WebViewClient getWebViewClient() {
        return h5WebViewClient;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void onRelease() {
        if (h5WebViewClient != null) {
            h5WebViewClient.onRelease();
        }
        if (h5WebChromeClient != null) {
            h5WebChromeClient.onRelease();
        }
        webView = null;
    }
}
