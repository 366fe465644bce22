/*
 * Downloads a Weex mini-app package from a given url (a locally debugged app's package) into the
 * app's install folder, as its only installed package, and tells the callback the file path.
 */
package com.alibaba.lightapp.runtime.app.install.impl;

import android.text.TextUtils;

import java.io.File;

import taurus.DownloadListener2;
import taurus.DownloadManager2;

public class DownloadManager {
    private static final String DEBUG_PACKAGE = "debug.zip";
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private DownloadManager() {
    }

    public void download(String appId, String url, final Callback<String> callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(url)) {
            callback.onException(AppInfoInstallServiceImpl.ERR_NO_PACKAGE, "no app id or url", null);
            return;
        }
        AppInfoInstallServiceImpl.getImpl().delete(appId);
        File appDir = AppInfoInstallServiceImpl.getAppDir(appId);
        appDir.mkdirs();
        DownloadManager2.getInstance().downloadNamed(url, appDir.getAbsolutePath(), DEBUG_PACKAGE, new DownloadListener2() {
            @Override
            public void onFinish(String path) {
                callback.onSuccess(path);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onException(AppInfoInstallServiceImpl.ERR_DOWNLOAD, errorCode + " " + errorMessage, null);
            }
        });
    }
}
