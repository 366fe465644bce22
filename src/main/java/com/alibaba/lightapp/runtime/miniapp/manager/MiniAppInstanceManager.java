/*
 * Keeps the embedded Nebula mini-app instances by app id: the standard instance of each app (home tab,
 * sheet) and the widget instance that card widgets share (start params with "miniWidgetType").
 * getMiniAppInstance(Context, Bundle) reuses or makes them; a language or account change drops them all;
 * the cached instances follow the activity on show.
 */
package com.alibaba.lightapp.runtime.miniapp.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetAppInstance;

import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiniAppInstanceManager {

    private static final MiniAppInstanceManager INSTANCE = new MiniAppInstanceManager();

    private final Map<String, MiniappInstance> mStandardInstances = new ConcurrentHashMap<>();
    private final Map<String, MiniWidgetAppInstance> mWidgetInstances = new ConcurrentHashMap<>();

    public static MiniAppInstanceManager getInstance() {
        return INSTANCE;
    }

    /** The instance for the app: its widget instance if card widgets run it, else its standard one. */
    public MiniappInstance getMiniAppInstance(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        MiniappInstance widget = mWidgetInstances.get(appId);
        return widget != null ? widget : mStandardInstances.get(appId);
    }

    public MiniappInstance getStandardMiniAppInstance(String appId) {
        return TextUtils.isEmpty(appId) ? null : mStandardInstances.get(appId);
    }

    /** Reuses or makes the instance for params' appId (a widget instance when params name a widget type). */
    public synchronized IMiniAppInstance getMiniAppInstance(Context context, Bundle params) {
        String appId = params != null ? params.getString("appId") : null;
        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        if (!TextUtils.isEmpty(params.getString("miniWidgetType"))) {
            MiniWidgetAppInstance widget = mWidgetInstances.get(appId);
            if (widget == null) {
                widget = new MiniWidgetAppInstance(context, appId, params);
                mWidgetInstances.put(appId, widget);
            }
            return widget;
        }
        MiniappInstance instance = mStandardInstances.get(appId);
        if (instance == null) {
            instance = new MiniappInstance(context, appId, params);
            mStandardInstances.put(appId, instance);
        } else {
            instance.updateInstanceStartParams(params);
        }
        return instance;
    }

    /** Ready when the Nebula container that makes the pages is there. */
    public boolean getMiniAppControllerReady() {
        return H5Utils.findServiceByInterface(H5Service.class.getName()) != null;
    }

    /** Language or account changed: the instances (and the pages they made) are no longer valid. */
    public void notifyGlobalEnvironmentChanged() {
        mStandardInstances.clear();
        mWidgetInstances.clear();
    }

    /** A resumed activity becomes the host of the instances whose host is gone. */
    public void updateCachedPageInstanceContext(Activity activity) {
        if (activity == null) {
            return;
        }
        for (MiniappInstance instance : mStandardInstances.values()) {
            updateHost(instance, activity);
        }
        for (MiniappInstance instance : mWidgetInstances.values()) {
            updateHost(instance, activity);
        }
    }

    private static void updateHost(MiniappInstance instance, Activity activity) {
        Context host = instance.getContext();
        if (!(host instanceof Activity) || ((Activity) host).isFinishing() || ((Activity) host).isDestroyed()) {
            instance.updateContext(activity);
        }
    }
}
