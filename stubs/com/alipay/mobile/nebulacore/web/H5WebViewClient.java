/*
 * Stand-in for H5WebViewClient of the Alipay Nebula web container (outside code that no registry serves): the
 * container's own web view client for an H5 page. It remembers the page, share, redirect and checking URLs,
 * serves intercepted requests from the page's offline package provider, and otherwise lets the view load.
 */
package com.alipay.mobile.nebulacore.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.webview.APHttpAuthHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebResourceRequest;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5WebViewClient implements APWebViewClient {
    protected H5PageImpl h5Page;
    private H5ContentProvider webProvider;
    private String pageUrl;
    private String shareUrl;
    private String redirectUrl;
    private String checkingUrl;
    private String jsBridge;

    public H5WebViewClient(H5PageImpl h5Page) {
        this.h5Page = h5Page;
    }

    public H5PageImpl getH5Page() {
        return h5Page;
    }

    @Override
    public void onPageStarted(APWebView view, String url, Bitmap favicon) {
        pageUrl = url;
    }

    @Override
    public void onPageFinished(APWebView view, String url, long pageSize) {
        pageUrl = url;
        shareUrl = url;
    }

    @Override
    public String getPageUrl() {
        return pageUrl;
    }

    public String getShareUrl() {
        return shareUrl != null ? shareUrl : pageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setCheckingUrl(String url) {
        checkingUrl = url;
    }

    public String getCheckingUrl() {
        return checkingUrl;
    }

    public void setWebProvider(H5ContentProvider provider) {
        webProvider = provider;
    }

    /** The bridge script the container injects into its pages; null until the container sets one. */
    public void setJSBridge(String script) {
        jsBridge = script;
    }

    @Override
    public String getJSBridge() {
        return jsBridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(APWebView view, String url) {
        // The view goes on loading the URL itself; the last one seen is kept as the redirect target.
        redirectUrl = url;
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int flag) {
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(APWebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error) {
        // Never trust a bad certificate on the page's behalf.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(APWebView view, APHttpAuthHandler handler, String host, String realm) {
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void onResourceResponse(APWebView view, HashMap<String, String> headers) {
    }

    @Override
    public void onResourceFinishLoad(APWebView view, String url, long dataLength) {
    }

    @Override
    public void onReceivedResponseHeader(Map<String, List<String>> headers) {
    }

    @Override
    public boolean shouldInterceptResponse(APWebView view, HashMap<String, String> headers) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView view, APWebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView view, String url) {
        H5ContentProvider provider = webProvider;
        return provider == null || url == null ? null : provider.getContent(url);
    }

    @Override
    public void onWebViewEvent(APWebView view, int eventId, Object msg) {
    }

    @Override
    public void onFirstVisuallyRender(APWebView view) {
    }

    @Override
    public void onFormResubmission(APWebView view, Message dontResend, Message resend) {
        if (dontResend != null) {
            dontResend.sendToTarget();
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(APWebView view, KeyEvent event) {
        return false;
    }

    @Override
    public void onUnhandledKeyEvent(APWebView view, KeyEvent event) {
    }

    @Override
    public void onScaleChanged(APWebView view, float oldScale, float newScale) {
    }

    @Override
    public void onReceivedLoginRequest(APWebView view, String realm, String account, String args) {
    }

    @Override
    public void onTooManyRedirects(APWebView view, Message cancelMsg, Message continueMsg) {
        if (cancelMsg != null) {
            cancelMsg.sendToTarget();
        }
    }

    @Override
    public void onLoadResource(APWebView view, String url) {
    }

    @Override
    public void doUpdateVisitedHistory(APWebView view, String url, boolean isReload) {
    }

    public void onRelease() {
        h5Page = null;
        webProvider = null;
    }
}
