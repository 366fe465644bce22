/*
 * Stand-in for H5WebChromeClient of the Alipay Nebula web container (outside code that no registry serves): the
 * container's own chrome client for an H5 page. It keeps the page title and progress; dialogs, custom views and
 * windows are left to the web view's defaults (the callbacks answer "not handled").
 */
package com.alipay.mobile.nebulacore.web;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APJsPromptResult;
import com.alipay.mobile.nebula.webview.APJsResult;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5WebChromeClient implements APWebChromeClient {
    protected H5PageImpl h5Page;
    private String title;
    private int progress;

    public H5WebChromeClient(H5PageImpl h5Page) {
        this.h5Page = h5Page;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onProgressChanged(APWebView view, int newProgress) {
        progress = newProgress;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onReceivedTitle(APWebView view, String title) {
        this.title = title;
    }

    @Override
    public void onReceivedIcon(APWebView view, Bitmap icon) {
    }

    @Override
    public void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed) {
    }

    @Override
    public boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result) {
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // No location grant is given on the page's behalf.
        if (callback != null) {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (callback != null) {
            callback.onReceiveValue(new String[0]);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, boolean acceptMultiple) {
        // No chooser here: the request is answered with "nothing chosen" so the page is not left waiting.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onRequestFocus(APWebView view) {
    }

    @Override
    public void onCloseWindow(APWebView view) {
    }

    public void onRelease() {
        h5Page = null;
    }
}
