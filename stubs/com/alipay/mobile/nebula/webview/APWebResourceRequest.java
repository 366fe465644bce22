/*
 * Stand-in for APWebResourceRequest of the Alipay Nebula web container (outside code that no registry
 * serves): the request a web view client may intercept (url, method, headers, main-frame flag).
 */
package com.alipay.mobile.nebula.webview;

import android.net.Uri;

import java.util.Map;

public interface APWebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();

    boolean isForMainFrame();
}
