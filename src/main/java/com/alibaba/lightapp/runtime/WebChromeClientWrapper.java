/*
 * A web chrome client that the runtime binds on top of the chrome client already set on its web
 * view (WebViewWrapper.bindWebChromeClient): every callback it does not handle itself, and every
 * call a subclass passes to super, goes on to that inner client.
 */
package com.alibaba.lightapp.runtime;

import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class WebChromeClientWrapper extends WebChromeClient {

    private WebChromeClient mInner;

    /** The client this one hands on to (null for none). */
    public WebChromeClient getInnerClient() {
        return mInner;
    }

    public void setInnerClient(WebChromeClient inner) {
        mInner = inner == this ? null : inner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mInner != null) {
            mInner.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mInner != null) {
            mInner.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return mInner != null ? mInner.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return mInner != null ? mInner.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return mInner != null ? mInner.onJsPrompt(view, url, message, defaultValue, result)
                : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return mInner != null ? mInner.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (mInner != null) {
            mInner.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (mInner != null) {
            mInner.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mInner != null ? mInner.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mInner != null) {
            mInner.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mInner != null) {
            mInner.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mInner != null ? mInner.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (mInner != null) {
            mInner.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }
}
