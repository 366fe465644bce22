/*
 * Keeps the mini apps that asked, through the registerUpdateManager action, to be told about a newer
 * package of themselves: one App per appId, the latest registration wins, and the app leaves the set when
 * its TheOneAppUpdateManagerExtension is torn down.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TheOneAppUpdateManager {
    private static volatile TheOneAppUpdateManager sInstance;

    private final Map<String, App> mObservedApps = new ConcurrentHashMap<>();

    public static TheOneAppUpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (TheOneAppUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new TheOneAppUpdateManager();
                }
            }
        }
        return sInstance;
    }

    public void registerObserveApp(App app) {
        if (app == null || TextUtils.isEmpty(app.getAppId())) {
            return;
        }
        mObservedApps.put(app.getAppId(), app);
    }

    public void unregisterObserveApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        mObservedApps.remove(appId);
    }
}
