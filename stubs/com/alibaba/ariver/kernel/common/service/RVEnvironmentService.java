/*
 * Stand-in for the Ariver RVEnvironmentService (outside mini-app container SDK, no registry serves it): facts of
 * the host app the container runs in. NXEnvironmentServiceImpl is the base implementation.
 */
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

public interface RVEnvironmentService {
    String getAppName();

    Application getApplicationContext();

    String getAppRegion();

    String getAppLanguage();

    String getAppCurrency();

    boolean isBackgroundRunning();

    WeakReference<Activity> getTopActivity();

    String defaultPlatform();

    void openUrl(String url);

    int getAppLayoutDirection();

    int getLpid();

    Resources getResources(String bundleName);

    String getProductId();

    String getProductVersion();

    String convertPlatform(String platform);

    String extractAppIdFromUrl(String url);

    String getAppExternalStoragePath();

    String getAppGroup();
}
