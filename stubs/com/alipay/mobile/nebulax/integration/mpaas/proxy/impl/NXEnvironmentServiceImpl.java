/*
 * Stand-in for the Nebula-X environment service (outside mini-app container SDK): the host facts read from the
 * Android context (ContextHolder); subclasses give the host's own values.
 */
package com.alipay.mobile.nebulax.integration.mpaas.proxy.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class NXEnvironmentServiceImpl implements RVEnvironmentService {
    @Override
    public String getAppName() {
        Context context = ContextHolder.getContext();
        return context == null ? null : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    @Override
    public Application getApplicationContext() {
        Context context = ContextHolder.getContext();
        return context instanceof Application ? (Application) context : null;
    }

    @Override
    public String getAppRegion() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getAppLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getAppCurrency() {
        try {
            return java.util.Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean isBackgroundRunning() {
        return getTopActivity().get() == null;
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
    }

    @Override
    public String defaultPlatform() {
        return "android";
    }

    /** Opens the URL with the app that handles it. */
    @Override
    public void openUrl(String url) {
        Context context = ContextHolder.getContext();
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public int getAppLayoutDirection() {
        Context context = ContextHolder.getContext();
        return context == null ? View.LAYOUT_DIRECTION_LTR : context.getResources().getConfiguration().getLayoutDirection();
    }

    /** The launch-process id of the host; this host has none (0). */
    @Override
    public int getLpid() {
        return 0;
    }

    @Override
    public Resources getResources(String bundleName) {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getResources();
    }

    @Override
    public String getProductId() {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getPackageName();
    }

    @Override
    public String getProductVersion() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String convertPlatform(String platform) {
        return platform;
    }

    /** The appId query parameter of the URL, or null. */
    @Override
    public String extractAppIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("appId");
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    @Override
    public String getAppExternalStoragePath() {
        Context context = ContextHolder.getContext();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }

    /** The host's app group; this host belongs to none (""). */
    @Override
    public String getAppGroup() {
        return "";
    }
}
