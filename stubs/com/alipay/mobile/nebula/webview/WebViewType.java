/*
 * Stand-in for the mPaaS Nebula WebViewType (outside web container SDK): the web kernel a web view runs on.
 */
package com.alipay.mobile.nebula.webview;

public enum WebViewType {
    SYSTEM_BUILD_IN,
    THIRD_PARTY
}
