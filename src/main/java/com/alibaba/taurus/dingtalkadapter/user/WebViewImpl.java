/*
 * The web-view module's adapter, which the registry (ServiceRegistry3) keeps under the key
 * "module_webview_impl" and to which "module_webview" (WebViewInterface) leads: opens a URL in the
 * app's web page (CommonWebViewActivity) with the caller's extras. The page takes its title from
 * the web page, so the title argument (callers also pass a tracking id there) is not shown.
 */
package com.alibaba.taurus.dingtalkadapter.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

public class WebViewImpl extends WebViewInterface {

    @Override
    public void nav2WebView(Context context, String url, String title) {
        nav2WebView(context, url, title, null);
    }

    @Override
    public void nav2WebView(Context context, String url, String title, boolean showShare, boolean fullScreen) {
        nav2WebView(context, url, title, null);
    }

    @Override
    public void nav2WebView(Context context, String url, String title, Bundle data, boolean showShare, boolean fullScreen) {
        nav2WebView(context, url, title, data);
    }

    @Override
    public void nav2WebView(Context context, String url, String title, Bundle data) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
