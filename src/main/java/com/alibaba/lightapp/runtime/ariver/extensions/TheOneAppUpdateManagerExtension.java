/*
 * A bridge extension that gives JavaScript two actions for updating an app. registerUpdateManager
 * registers the calling App with the TheOneAppUpdateManager singleton and keeps its appId, so that
 * onFinalized can unregister it when the extension is torn down. applyUpdate relaunches the app:
 * it closes the hosting TheOneActivityBase and reopens the "ddOriginUrl" start parameter through
 * RuntimeNavigator. Both actions return error code 3 with a short message when the app, its start
 * params or its context are missing.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneAppUpdateManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

public class TheOneAppUpdateManagerExtension implements BridgeExtension{
    private static final String ERROR_MSG_NO_APP = "no_app";
    private static final String ERROR_MSG_NO_CONTEXT = "no_context";

    private static final String ERROR_MSG_NO_SUPPORT_CONTEXT = "no_support_context";

    /**
     * Starts empty, so onFinalized has a value to pass even if registerUpdateManager never ran.
     * Only the latest registration is kept, so a second call replaces the earlier id.
     */
    private String mAppId = "";

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.URGENT)
    public BridgeResponse applyUpdate(@BindingNode(App.class) App app){
        if(app == null || app.getStartParams() == null){
            return BridgeResponse.newError(3, ERROR_MSG_NO_APP);
        }
        if(app.getAppContext() == null || app.getAppContext().getContext() == null){
            return BridgeResponse.newError(3, ERROR_MSG_NO_CONTEXT);
        }
        Context context = app.getAppContext().getContext();
        if(context instanceof TheOneActivityBase){
            // The origin URL is read from the start params before the activity that owns this app
            // is finished.
            String originUrl = H5Utils.getString(app.getStartParams(), "ddOriginUrl");
            ((TheOneActivityBase) context).finish();
            Bundle bundle = new Bundle();
            bundle.putString("url", originUrl);
            // The new page is opened from whatever activity TheOneContainerTaskManager reports as
            // top, not from the activity just finished.
            Activity topActivity = TheOneContainerTaskManager.getInstance().getTopActivity();
            RuntimeNavigator.open(topActivity, bundle);
            return BridgeResponse.SUCCESS;
        }
        // Only TheOneActivityBase hosts can be relaunched here; any other non-null context gets
        // "no_support_context" and nothing is closed.
        return BridgeResponse.newError(3, ERROR_MSG_NO_SUPPORT_CONTEXT);
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.URGENT)
    public BridgeResponse registerUpdateManager(@BindingNode(App.class) App app){
        if(app == null ||app.getStartParams() == null){
            return BridgeResponse.newError(3, ERROR_MSG_NO_APP);
        }
        mAppId = app.getAppId();
        TheOneAppUpdateManager.getInstance().registerObserveApp(app);
        return BridgeResponse.SUCCESS;
    }



    @Override
    public void onInitialized() {}

    @Override
    public void onFinalized() {
        TheOneAppUpdateManager.getInstance().unregisterObserveApp(mAppId);
    }

    @Override
    public Permission permit() {
        return null;
    }
}
