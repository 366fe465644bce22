/*
 * The page of an extra tab of the global search page (the app tab): it shows the tab's search page
 * (AppSearchExtra.url) in a web view. The page asks for the keyword through the JS API
 * getMainSearchKeyword (MainSearchKeywordProcessor), so a new keyword reloads it.
 */
package com.alibaba.taurus.components.complexsearch;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import taurus.AppSearchExtra;

public class CustomSearchView extends FrameLayout {
    private final WebView webView;
    private AppSearchExtra customData;
    private String keyword;

    public CustomSearchView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called when the tab is selected: shows its page once. */
    public void setCustomData(AppSearchExtra extra) {
        if (extra == null || TextUtils.isEmpty(extra.url) || customData == extra) {
            return;
        }
        customData = extra;
        webView.loadUrl(extra.url);
    }

    public void setKeyword(String keyword) {
        if (TextUtils.equals(this.keyword, keyword)) {
            return;
        }
        this.keyword = keyword;
        if (customData != null) {
            webView.reload();
        }
    }
}
