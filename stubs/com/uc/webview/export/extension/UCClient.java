/*
 * Stand-in for the UC WebView SDK's UCClient (the maker's browser kernel): the kernel's extra
 * page callbacks, set through UCExtension.setClient. The WebView stand-in calls those that Android's
 * WebView can tell (page started, first visible paint); each default does nothing.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.Map;

public class UCClient {

    public void onWebViewEvent(WebView webView, int eventId, Object data) {
    }

    public void onPageStartedEx(WebView webView, String url) {
    }

    public void onFirstLayoutFinished(boolean state, String url) {
    }

    public void onFirstVisuallyNonEmptyDraw() {
    }

    public void onSaveFormDataPrompt(int type, ValueCallback<Boolean> callback) {
    }

    public void onGeneralPermissionsShowPrompt(Map<String, String> params, ValueCallback<Map<String, String>> callback) {
    }
}
