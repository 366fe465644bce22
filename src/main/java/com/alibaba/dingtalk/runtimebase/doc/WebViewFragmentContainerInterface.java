/*
 * Abstract base for a service that builds and drives a web-document container fragment, registered
 * as plugin "module_doc_fragment_container_interface" and resolved through ServiceLocator. The
 * only state it keeps is one keyboard listener. Every factory and WebView getter returns null, and
 * every update, padding or lifecycle call does nothing unless overridden, so callers must be ready
 * for a null fragment or WebViewWrapper.
 */
package com.alibaba.dingtalk.runtimebase.doc;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

import taurus.BaseRuntimeInterface;
import taurus.KeyboardToggleListener;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_doc_fragment_container_interface")
public abstract class WebViewFragmentContainerInterface extends BaseRuntimeInterface {

    /**
     * Public option keys for container data such as URL, full screen and padding, kept here so
     * every user spells them the same way; this class never reads them itself.
     */
    public static final String INTENT_KEY_ADD_DOC_CONTAINER = "add_doc_container";
    public static final String INTENT_KEY_FULLSCREEN        = "fullScreen";
    public static final String INTENT_KEY_URL               = "url";
    public static final String INTENT_KEY_PADDING           = "padding";
    public static final String INTENT_KEY_ACTIVITY_ROOT     = "activityRoot";
    public static final String INTENT_KEY_BOTTOM_PADDING    = "bottomPadding";

    /**
     * Holds a single listener: a later registerKeyBoardListener replaces the earlier one, and
     * passing null clears it.
     */
    private KeyboardToggleListener mKeyBoardToggleListener;

    public static  WebViewFragmentContainerInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getImpl(WebViewFragmentContainerInterface.class);
    }

    public void registerKeyBoardListener(KeyboardToggleListener listener) {
        mKeyBoardToggleListener = listener;
    }

    public KeyboardToggleListener getKeyBoardToggleListener() {
        return mKeyBoardToggleListener;
    }

    /**
     * Returns null for every request, so resetAll, useCache and bottomPadding change nothing in
     * this default.
     */
    public DingtalkBaseFragment createDocContainerFragmentCache(String url, boolean fullScreen, boolean resetAll, int bottomPadding) {
        return null;
    }

    public DingtalkBaseFragment createDocContainerFragment(Bundle data, boolean useCache) {
        return null;
    }

    public DingtalkBaseFragment createDocContainerFragment(String url, boolean fullScreen) {
        return null;
    }

    public void updateDocContainerFragment(String url) {}

    public void forceUpdateDocContainerFragment(String url) {}

    public void setDocContainerFragmentPadding(DocContainerPadding padding) {}

    public void notifyTopPaddingChange(int padding) {}

    public WebViewWrapper getDocWebView(){ return null;}

    public WebViewWrapper getDocWebViewCache(String url){ return null;}

    public void onBack(){}

    public void onDestroy(){}
}
