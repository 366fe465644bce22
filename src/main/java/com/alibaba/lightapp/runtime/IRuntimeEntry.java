/*
 * A page entry the host can embed: a web, Weex or mini-app page with its view, its lifecycle
 * forwarded from the host, navigation (load, back, reload) and the listeners for scrolling, page
 * loading and page status checks.
 */
package com.alibaba.lightapp.runtime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.uc.webview.export.WebView;

public interface IRuntimeEntry {

    void handleCreate();

    void handleStart();

    void handleResume();

    void handlePause();

    void handleStop();

    void handleDestroy();

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void loadUrl(String url);

    void loadUrl(String url, int pageOffset, int pageType);

    boolean reloadEntry(String url);

    View getView();

    WebViewWrapper getWebViewWrapper();

    void goBack();

    boolean canGoBack();

    void setOnScrollListener(OnScrollListener listener);

    void setClient(EntryClient client);

    void setOnPageStatusCheckListener(OnPageStatusCheckListener listener);

    interface OnScrollListener {
        void onScroll(int x, int y);
    }

    interface EntryClient {
        void onPageStarted(WebView view, String url, Bitmap icon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    interface OnPageStatusCheckListener {
        void onPageStatusCheck(String url);
    }
}
