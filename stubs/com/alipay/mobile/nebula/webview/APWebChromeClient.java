/*
 * Stand-in for APWebChromeClient of the Alipay Nebula web container (outside code that no registry serves):
 * the browser-chrome callbacks of a container web view (progress, title, JS dialogs, custom views, windows).
 * H5WebChromeClient is the container's own implementation.
 */
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

public interface APWebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }

    void onProgressChanged(APWebView view, int newProgress);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    Bitmap getDefaultVideoPoster();

    void onReceivedTitle(APWebView view, String title);

    void onReceivedIcon(APWebView view, Bitmap icon);

    void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed);

    boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result);

    boolean onJsAlert(APWebView view, String url, String message, APJsResult result);

    boolean onJsConfirm(APWebView view, String url, String message, APJsResult result);

    boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onGeolocationPermissionsHidePrompt();

    View getVideoLoadingProgressView();

    void getVisitedHistory(ValueCallback<String[]> callback);

    void openFileChooser(ValueCallback valueCallback, boolean acceptMultiple);

    void onShowCustomView(View view, CustomViewCallback callback);

    void onHideCustomView();

    boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onRequestFocus(APWebView view);

    void onCloseWindow(APWebView view);
}
