/*
 * A bridge extension whose easyShare action checks four share strings and the page activity, then
 * fills a ShareManager and starts the share on the main thread. The bridge callback is answered
 * there once the ShareManager exists, before the share runs (UNKNOWN_ERROR when none can be made).
 * The ShareManager is created lazily through ServiceLocator's ShareReverseInterface with a new
 * WebView, kept in a field and reused, and destroyed in onFinalized.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.uc.webview.export.WebView;

import taurus.ServiceLocator;
import taurus.RuntimeEventListener;

public class TheOneEasyShareExtension implements BridgeExtension {

    /**
     * Shared by easyShare, the main-thread runnable and onFinalized; null means none exists yet or
     * it has been destroyed.
     */
    RuntimeEventListener mShareManager = null;

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void easyShare(@BindingParam("title") final String title, @BindingParam("desc") final String desc,
                          @BindingParam("iconUrl") final String iconUrl, @BindingParam("url") final String url,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback bridgeCallback) {
        // With no callback there is no way to report a result, so the action returns without doing
        // anything.
        if (bridgeCallback == null) {
            return;
        }
        // url, title, desc and iconUrl must all be non-empty, and TextUtils.isEmpty treats null
        // and "" alike. One missing value, or a missing activity, gives INVALID_PARAM.
        if (apiContext == null ||
                TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(iconUrl)
                || apiContext.getActivity() == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        if (mShareManager != null
                || ServiceLocator.getInstance().getService(ShareReverseInterface.class) != null) {
            // The runnable creates a WebView and drives share UI, so it is posted to the main
            // thread instead of running on the URGENT bridge thread.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    initShareManager(apiContext.getActivity());
                    // A share service that gives no manager (no share module) is answered with
                    // UNKNOWN_ERROR.
                    if (mShareManager == null) {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                        return;
                    }
                    // Sent before the share runs, so it means the share was started, not that it
                    // finished.
                    bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    mShareManager.onMessage(url, iconUrl, title, desc);
                    mShareManager.onRefresh();
                }
            });
        } else {
            // With no manager held and no share service to create one, nothing is posted and the
            // caller gets UNKNOWN_ERROR.
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    /**
     * Creates the manager only once, bound to the given activity and a new WebView. Later calls
     * reuse it even if a different activity is passed.
     */
    private void initShareManager(Activity activity) {
        if (mShareManager == null) {
            ShareReverseInterface shareReverseInterface =
                    ServiceLocator.getInstance().getService(ShareReverseInterface.class);
            if (shareReverseInterface != null) {
                mShareManager = shareReverseInterface.newShareManager(activity, new WebView(activity));
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // Destroyed and then cleared, so a repeated onFinalized does nothing and later code sees
        // no stale manager.
        if(mShareManager != null){
            mShareManager.onDismiss();
            mShareManager = null;
        }
    }

    @Override
    public Permission permit() {
        return null;
    }
}
