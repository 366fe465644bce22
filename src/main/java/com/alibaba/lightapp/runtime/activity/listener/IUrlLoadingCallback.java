/*
 * Told each time the web view is about to load another url, so the screen can follow where the
 * page goes.
 */
package com.alibaba.lightapp.runtime.activity.listener;

import com.uc.webview.export.WebView;

public interface IUrlLoadingCallback {

    void shouldOverrideUrlLoading(WebView view, String url);
}
