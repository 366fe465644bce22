/*
 * Stand-in for the UC WebView SDK's CookieManager (the maker's browser kernel): hands on to
 * Android's CookieManager.
 */
package com.uc.webview.export;

import android.webkit.ValueCallback;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager cookies() {
        return android.webkit.CookieManager.getInstance();
    }

    public String getCookie(String url) {
        return cookies().getCookie(url);
    }

    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookies().setAcceptThirdPartyCookies((android.webkit.WebView) webView.getCoreView(), accept);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        cookies().removeAllCookies(callback);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        cookies().removeSessionCookies(callback);
    }

    public void flush() {
        cookies().flush();
    }
}
