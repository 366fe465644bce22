/*
 * Supplies the mini app framework with host environment values by overriding
 * NXEnvironmentServiceImpl. Most answers are fixed constants or null, while the application comes
 * from AppContextHolder and the top activity from TheOneContainerTaskManager. extractAppIdFromUrl
 * reads the id from the host's own scheme before deferring to the base class.
 * getAppExternalStoragePath picks a root directory and creates a shared storage folder under it.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NXEnvironmentServiceImpl;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import taurus.AppContextHolder;

/**
 * 框架上下文接口
 */
public class TheOneEnvironmentService extends NXEnvironmentServiceImpl {
    private static final String TAG = "TheOneEnvironmentService";

    public TheOneEnvironmentService() {
        onCreate();
    }

    private void onCreate() {

    }

    @Override
    public String getAppName() {
        return "DT";
    }

    @Override
    public Application getApplicationContext() {
        return AppContextHolder.getInstance().getApplication();
    }

    @Override
    public String getAppRegion() {
        // Region, language and currency are all reported as null.
        return null;
    }

    @Override
    public String getAppLanguage() {
        return null;
    }

    @Override
    public String getAppCurrency() {
        return null;
    }

    @Override
    public boolean isBackgroundRunning() {
        return false;
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        // A new WeakReference is made on each call and wraps whatever the manager returns,
        // including null.
        Activity topActivity = TheOneContainerTaskManager.getInstance().getTopActivity();
        return new WeakReference<>(topActivity);
    }

    @Override
    public String defaultPlatform() {
        return "DT";
    }

    /**
     * URLs passed here are ignored.
     */
    @Override
    public void openUrl(String s) {
    }

    @Override
    public int getAppLayoutDirection() {
        return 0;
    }

    @Override
    public int getLpid() {
        return super.getLpid();
    }

    @Override
    public Resources getResources(String s) {
        // The argument is ignored, and resources always come from the application.
        return getApplicationContext().getResources();
    }

    @Override
    public String getProductId() {
        return super.getProductId();
    }

    @Override
    public String getProductVersion() {
        // Reports the installed package's versionName. If the lookup fails, the error is logged
        // and null is returned.
        try {
            return getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            RVLogger.e("Ariver", "getVersion error!", e);
        }
        return null;
    }

    @Override
    public String convertPlatform(String s) {
        return super.convertPlatform(s);
    }

    @Override
    public String extractAppIdFromUrl(String sourceURL) {
        if (TextUtils.isEmpty(sourceURL)) {
            return null;
        }

        // For links with the host scheme prefix, appId is read from the query with miniAppId as
        // the fallback. For example, a query holding only miniAppId=123 yields 123, and a link
        // that fails to parse yields null without trying the base class. All other URLs go to the
        // base implementation.
        if (sourceURL.startsWith("dingtalk://dingtalkclient/")) {
            Uri uri = UrlUtils.parseUrl(sourceURL);
            if (uri != null) {
                String appId = uri.getQueryParameter("appId");
                if (TextUtils.isEmpty(appId)) {
                    appId = uri.getQueryParameter("miniAppId");
                }
                return appId;
            }
            return null;
        }

        return super.extractAppIdFromUrl(sourceURL);
    }

    @Override
    public String getAppExternalStoragePath() {
        String root_path = null;
        // Root order: the app-specific external files dir when the target-30 gray check passes and
        // that dir exists, else the public external storage root when it is mounted, else the
        // app-specific dir, or the internal files dir when that one is unavailable.
        if (GrayUtil.enableTarget30() && (getApplicationContext().getExternalFilesDir(null) != null)) {
            root_path = getApplicationContext().getExternalFilesDir(null).getPath();
        } else if (isCanUseSdCard()) {
            root_path = Environment.getExternalStorageDirectory().getPath();
        } else {
            File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
            root_path = externalFilesDir != null ? externalFilesDir.getPath() : getApplicationContext().getFilesDir().getPath();
        }
        // The shared folder sits under the chosen root. If it is missing and cannot be created,
        // the root itself is returned instead.
        String storagePath = NXResourceUtils.a(root_path, ".ARIVER_COMMON_STORAGE");
        if (!FileUtils.exists(storagePath)) {
            if (!FileUtils.mkdirs(storagePath, false)) {
                return root_path;
            }
        }
        RVLogger.d(TAG, " storagePath " + storagePath + " rootpath " + root_path);
        return storagePath;
    }

    /**
     * Any exception while reading the storage state is logged and treated as not usable.
     */
    private static boolean isCanUseSdCard() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            RVLogger.w(TAG, "using external storage occurs error " + e.getMessage());
        }
        return false;
    }

    @Override
    public String getAppGroup() {
        return super.getAppGroup();
    }
}
