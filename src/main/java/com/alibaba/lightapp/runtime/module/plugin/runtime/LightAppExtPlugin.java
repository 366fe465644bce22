package com.alibaba.lightapp.runtime.module.plugin.runtime;

import android.content.Context;

import com.alibaba.lightapp.runtime.webview.RimetWebView;

/**
 * Abstract hooks for light apps: share enablement and action, per-URL JS bridge enablement and
 * user-agent rewriting.
 */
public abstract class LightAppExtPlugin {

    public abstract boolean enableMiniAppShare();
    public abstract boolean enableJsBridge(String url);
    public abstract String replaceUserAgent(Context context, String currentUA);
    public abstract void share(final Context context, final RimetWebView webView);

}
