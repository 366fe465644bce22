/*
 * Stand-in for the maker's Windmill mini-app runtime: the web view of a mini app's H5 pages, a UC
 * WebView stand-in (which hands on to Android's WebView).
 */
package com.taobao.windmill.rt.web.render;

import android.content.Context;
import android.util.AttributeSet;

import com.uc.webview.export.WebView;

public class WMLWebView extends WebView {

    public WMLWebView(Context context) {
        super(context);
    }

    public WMLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
