/*
 * Installs Weex mini-app packages: install downloads an app's package_url into
 * files/weex_app/<appId>/<version>.zip (kept when that version is already there) and drops the
 * app's other versions; getInstallPath gives the installed package (null when there is none).
 */
package com.alibaba.lightapp.runtime.app.install.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.app.api.AppInfoModel;

import java.io.File;

import taurus.AppContext2;
import taurus.DownloadListener2;
import taurus.DownloadManager2;

public class AppInfoInstallServiceImpl {
    public static final String ERR_NO_PACKAGE = "ERR_NO_PACKAGE";
    public static final String ERR_DOWNLOAD = "ERR_DOWNLOAD";

    private static final String INSTALL_DIR = "weex_app";
    private static final String PACKAGE_SUFFIX = ".zip";
    private static final AppInfoInstallServiceImpl INSTANCE = new AppInfoInstallServiceImpl();

    public static AppInfoInstallServiceImpl getImpl() {
        return INSTANCE;
    }

    private AppInfoInstallServiceImpl() {
    }

    public void install(final AppInfoModel appInfo, final Callback<String> callback) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.app_id) || TextUtils.isEmpty(appInfo.package_url)
                || TextUtils.isEmpty(appInfo.version)) {
            callback.onException(ERR_NO_PACKAGE, "no package url or version", null);
            return;
        }
        final File appDir = getAppDir(appInfo.app_id);
        final String fileName = appInfo.version + PACKAGE_SUFFIX;
        File target = new File(appDir, fileName);
        if (target.isFile()) {
            callback.onSuccess(target.getAbsolutePath());
            return;
        }
        appDir.mkdirs();
        DownloadManager2.getInstance().downloadNamed(appInfo.package_url, appDir.getAbsolutePath(), fileName, new DownloadListener2() {
            @Override
            public void onFinish(String path) {
                File[] files = appDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile() && file.getName().endsWith(PACKAGE_SUFFIX) && !file.getName().equals(fileName)) {
                            file.delete();
                        }
                    }
                }
                callback.onSuccess(path);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onException(ERR_DOWNLOAD, errorCode + " " + errorMessage, null);
            }
        });
    }

    /** The newest installed package of the app, or null. */
    public String getInstallPath(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        File[] files = getAppDir(appId).listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(PACKAGE_SUFFIX)
                        && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest == null ? null : newest.getAbsolutePath();
    }

    public void delete(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            deleteAll(getAppDir(appId));
        }
    }

    static File getAppDir(String appId) {
        Context context = AppContext2.getApplicationContext();
        return new File(new File(context.getFilesDir(), INSTALL_DIR), appId);
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
