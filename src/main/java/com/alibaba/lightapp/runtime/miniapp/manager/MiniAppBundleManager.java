/*
 * The mini-app package manager of the runtime: answers which package (AppInfo) and version of a
 * mini app is installed, and prepares a package before an app, widget or preload uses it. Installed
 * packages are those the container's app provider (H5AppProvider) knows; this build has no package
 * download service, so a package that is not installed cannot be fetched and preparing it fails.
 */
package com.alibaba.lightapp.runtime.miniapp.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.IMiniAppPackagePrepareListener;

import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiniAppBundleManager {

    public static final String ERROR_NOT_INSTALLED = "PACKAGE_NOT_INSTALLED";

    private static final MiniAppBundleManager INSTANCE = new MiniAppBundleManager();

    /** Last update outcome per "appId@version": true when the package update succeeded. */
    private final Map<String, Boolean> mUpdateStatus = new ConcurrentHashMap<>();

    private MiniAppBundleManager() {
    }

    public static MiniAppBundleManager getInstance() {
        return INSTANCE;
    }

    /** Clears the update records of an earlier session. */
    public void init() {
        mUpdateStatus.clear();
    }

    private H5AppProvider provider() {
        return H5Utils.getProvider(H5AppProvider.class.getName());
    }

    /** The installed package of the app, or null when none is installed. */
    public AppInfo getTargetAppInfo(String appId) {
        H5AppProvider provider = provider();
        if (provider == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        return provider.getAppInfo(appId);
    }

    /** The newest installed version of the app, or null when none is installed. */
    public String getHighestAppVersion(String appId) {
        H5AppProvider provider = provider();
        if (provider == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        return provider.getVersion(appId);
    }

    /** Whether the app is installed, in the given version when one is given. */
    public boolean isAvailable(String appId, String version) {
        if (getTargetAppInfo(appId) == null) {
            return false;
        }
        return TextUtils.isEmpty(version) || version.equals(getHighestAppVersion(appId));
    }

    /**
     * Makes sure the app's package (in the given version, when one is given) is there before it is
     * used; the listener, when given, hears whether it is.
     */
    public void prepareTargetApp(String appId, String version, boolean forceUpdate, boolean sync, int scene,
            IMiniAppPackagePrepareListener listener, Integer priority) {
        if (isAvailable(appId, version)) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        downloadAndInstallApp(appId, version, scene, listener);
    }

    /** The same, for the start parameters of an app ("appId", optional "version"). */
    public void prepareTargetApp(Bundle params, IMiniAppPackagePrepareListener listener) {
        String appId = params == null ? null : params.getString("appId");
        String version = params == null ? null : params.getString("version");
        prepareTargetApp(appId, version, false, false, 0, listener, null);
    }

    /** Fetches and installs the package; without a package service only an installed one is ready. */
    public void downloadAndInstallApp(String appId, String version, int scene, IMiniAppPackagePrepareListener listener) {
        boolean installed = isAvailable(appId, version);
        updateBundleUpdateStatus(installed, appId, version, false);
        if (listener == null) {
            return;
        }
        if (installed) {
            listener.onSuccess();
        } else {
            listener.onFail(ERROR_NOT_INSTALLED, "no package of " + appId + " " + version + " and no package service");
        }
    }

    /** Records whether the last update of the app's package in this version succeeded. */
    public void updateBundleUpdateStatus(boolean success, String appId, String version, boolean fromNetwork) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        mUpdateStatus.put(appId + "@" + version, success);
    }

    /** The recorded outcome of the last update of the app in this version, or null when none. */
    public Boolean getBundleUpdateStatus(String appId, String version) {
        return mUpdateStatus.get(appId + "@" + version);
    }
}
