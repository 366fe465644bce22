/*
 * Holds what a DingExtentionClient is bound to (the web view it serves and its context).
 * DingExtentionClientBuilder collects the values in ControlerParams and applies them to the
 * controller of each client it creates.
 */
package com.alibaba.lightapp.runtime.uc;

import android.content.Context;

import com.uc.webview.export.WebView;

public class DingClientControler {

    WebView mWebView;
    Context mContext;

    public static class ControlerParams {
        public WebView mWebView;
        public Context mContext;

        public void apply(DingClientControler controler) {
            controler.mWebView = mWebView;
            controler.mContext = mContext;
        }
    }
}
