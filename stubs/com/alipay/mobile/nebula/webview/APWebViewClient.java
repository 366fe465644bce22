/*
 * Stand-in for APWebViewClient of the Alipay Nebula web container (outside code that no registry serves): the
 * page-load callbacks a container web view reports (start/finish, errors, interception, key events ...).
 * H5WebViewClient is the container's own implementation.
 */
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface APWebViewClient {
    void onPageStarted(APWebView view, String url, Bitmap favicon);

    void onPageFinished(APWebView view, String url, long pageSize);

    String getPageUrl();

    boolean shouldOverrideUrlLoading(APWebView view, String url);

    boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int flag);

    void onReceivedError(APWebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error);

    void onReceivedHttpAuthRequest(APWebView view, APHttpAuthHandler handler, String host, String realm);

    void onResourceResponse(APWebView view, HashMap<String, String> headers);

    void onResourceFinishLoad(APWebView view, String url, long dataLength);

    void onReceivedResponseHeader(Map<String, List<String>> headers);

    boolean shouldInterceptResponse(APWebView view, HashMap<String, String> headers);

    WebResourceResponse shouldInterceptRequest(APWebView view, APWebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(APWebView view, String url);

    void onWebViewEvent(APWebView view, int eventId, Object msg);

    void onFirstVisuallyRender(APWebView view);

    void onFormResubmission(APWebView view, Message dontResend, Message resend);

    boolean shouldOverrideKeyEvent(APWebView view, KeyEvent event);

    void onUnhandledKeyEvent(APWebView view, KeyEvent event);

    void onScaleChanged(APWebView view, float oldScale, float newScale);

    void onReceivedLoginRequest(APWebView view, String realm, String account, String args);

    String getJSBridge();

    void onTooManyRedirects(APWebView view, Message cancelMsg, Message continueMsg);

    void onLoadResource(APWebView view, String url);

    void doUpdateVisitedHistory(APWebView view, String url, boolean isReload);
}
