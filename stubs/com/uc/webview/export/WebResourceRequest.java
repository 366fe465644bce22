/*
 * Stand-in for the UC WebView SDK's WebResourceRequest (the maker's browser kernel): a request of
 * the page, read from Android's WebResourceRequest.
 */
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

public class WebResourceRequest {

    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }

    public String getMethod() {
        return request.getMethod();
    }

    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }

    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    public boolean hasGesture() {
        return request.hasGesture();
    }

    public boolean isRedirect() {
        return request.isRedirect();
    }
}
