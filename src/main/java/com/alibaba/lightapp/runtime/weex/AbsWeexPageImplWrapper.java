/*
 * The base of a web-container page (H5Page) whose content a Weex instance renders instead of a web
 * view (WeexPageImpl). It keeps what every such page shares: its node in the container's tree (the
 * parent it is registered under and its own plugin manager), event dispatch from the page up that
 * tree (H5Service.sendEvent), the title bar it is given, and its extras (read from its start params).
 * A subclass supplies the Weex butler, the session, bridge and views, and answers the host's
 * lifecycle, key and render calls. A Weex page has no web view.
 */
package com.alibaba.lightapp.runtime.weex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.callback.MiniPageRenderCallback;

import dingtalk.alipay.mobile.h5container.api.H5CoreNode;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5PluginManager;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5ServiceUtils;
import dingtalk.alipay.mobile.nebula.view.H5TitleView;
import dingtalk.alipay.mobile.nebula.webview.APWebView;

public abstract class AbsWeexPageImplWrapper implements H5Page {

    private static final String TAG = "AbsWeexPageImplWrapper";

    private H5CoreNode mParent;
    private final H5PluginManager mPluginManager = new H5PluginManager();
    private H5TitleView mTitleView;

    /** The Weex butler that renders the page. */
    public abstract WeexButler getWXButler();

    public abstract void registerRenderListener(MiniPageRenderCallback callback);

    /** The page is kept for a later reuse (its Weex instance stays). */
    public abstract void notifyPageKeepAliveEvent();

    /** A kept page is shown again, for the page the bundle names. */
    public abstract void notifyPageRestoreEvent(Bundle bundle);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean handleBackPressed();

    public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

    public abstract void handleConfigurationChanged(Configuration newConfig);

    /** The Weex render finished (renderSuccess) or failed. */
    public abstract void handleRenderStatusCallback(boolean renderSuccess, String url, String customInfo);

    public abstract boolean isRenderSuccess();

    /** Whether the host must open the page's fallback instead of rendering it; a plain page never must. */
    public boolean isNeedForceFallback() {
        return false;
    }

    /** Opens the page's fallback; a page without one of its own does nothing. */
    public void handleFallbackAction() {
    }

    /**
     * The nav id that messages to this page's navigation go to; a Weex page has none of its own (as
     * CommonWeexActivity), so this is null.
     */
    public String getCurrentNavId() {
        return null;
    }

    /** The page's title as its start params give it ("defaultTitle"), or null. */
    public String getTitle() {
        Bundle params = getParams();
        return params == null ? null : params.getString("defaultTitle");
    }

    @Override
    public H5CoreNode getParent() {
        return mParent;
    }

    @Override
    public void setParent(H5CoreNode parent) {
        mParent = parent;
    }

    @Override
    public H5PluginManager getPluginManager() {
        return mPluginManager;
    }

    /** Sends the event from this page: its own plugins first, then the session's and the service's. */
    @Override
    public void sendEvent(String action, JSONObject param) {
        H5Service service = H5ServiceUtils.getH5Service();
        if (service == null) {
            H5Log.w(TAG, "sendEvent " + action + ": no H5Service");
            return;
        }
        service.sendEvent(new H5Event.Builder().action(action).param(param).target(this).build(), null);
    }

    @Override
    public String getUrl() {
        Bundle params = getParams();
        return params == null ? null : params.getString("url");
    }

    @Override
    public Object getExtra(String key) {
        Bundle params = getParams();
        return params == null || key == null ? null : params.get(key);
    }

    @Override
    public APWebView getWebView() {
        return null;
    }

    @Override
    public H5TitleView getH5TitleBar() {
        return mTitleView;
    }

    @Override
    public void setH5TitleBar(H5TitleView titleBar) {
        mTitleView = titleBar;
    }

    /** Releases the page's plugins. */
    @Override
    public void onRelease() {
        mPluginManager.onRelease();
        mTitleView = null;
    }
}
