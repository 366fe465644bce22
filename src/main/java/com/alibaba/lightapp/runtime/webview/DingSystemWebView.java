/*
 * The Android system web view the runtime hands out where a page must not run on the UC core
 * (LightAppRuntimeReverseInterfaceImpl.createSystemWebView sets it up).
 */
package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.webkit.WebView;

public class DingSystemWebView extends WebView {

    public DingSystemWebView(Context context) {
        super(context);
    }
}
