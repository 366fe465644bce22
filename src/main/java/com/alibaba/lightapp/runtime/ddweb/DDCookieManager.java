/*
 * The cookies of the web pages, whichever kernel runs them: read the cookie header for a url, set
 * one cookie for a url (the callback hears whether the cookie is now sent to that url), and clear
 * all cookies.
 */
package com.alibaba.lightapp.runtime.ddweb;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.webview.export.CookieManager;

public class DDCookieManager {

    public static String getCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return CookieManager.getInstance().getCookie(url);
    }

    public static void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        boolean set = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(url, value);
            CookieManager.getInstance().flush();
            String pair = value.split(";", 2)[0].trim();
            String cookies = CookieManager.getInstance().getCookie(url);
            set = cookies != null && cookies.contains(pair);
        }
        if (callback != null) {
            callback.onReceiveValue(set);
        }
    }

    public static void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
