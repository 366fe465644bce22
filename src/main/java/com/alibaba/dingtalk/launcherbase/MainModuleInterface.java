/*
 * The main (home) module's interface to the other modules: the current user, the home page and
 * its tabs, URL navigation, user agents, Lemon config values, and a few launch-time services.
 * getInterfaceImpl returns what the service locator holds for this class, or this base class,
 * which does the work in the plainest way: navigation goes through the app's NavigatorInterface,
 * config values come from the app's ConfigService ("app_config", "<module>_<key>"), and the user
 * agent is built from the package, version and device.
 */
package com.alibaba.dingtalk.launcherbase;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.dingtalk.navigator.NavigatorInterface;
import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.taurus.config.ConfigService;


import java.util.Map;

import taurus.BaseRuntimeInterface;
import taurus.DataCallback;
import taurus.LoadCallback;
import taurus.LoginManager;
import taurus.ServiceLocator;

public class MainModuleInterface extends BaseRuntimeInterface {

    public static final String HOME_ACTIVITY = "com.alibaba.taurus.activity.HomeActivity";
    private static final String CONFIG_NAMESPACE = "app_config";

    private static final MainModuleInterface sDefault = new MainModuleInterface();

    private volatile boolean mShowMoreTab;

    public static MainModuleInterface getInterfaceImpl() {
        MainModuleInterface impl = ServiceLocator.getInstance().get(MainModuleInterface.class);
        return impl != null ? impl : sDefault;
    }

    public long getUid() {
        String uid = LoginManager.getInstance().getUid();
        try {
            return uid == null ? 0L : Long.parseLong(uid.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getHomeActivityPath() {
        return HOME_ACTIVITY;
    }

    public String getHomeActivityScheme() {
        return NavigatorInterface.getInterfaceImpl().getHomeActivitySchemeUri();
    }

    public void nav2HomePage(Activity activity, Bundle extras) {
        startHome(activity, HOME_ACTIVITY, extras);
    }

    /** Brings the home activity of the given class name to the top, with the extras. */
    public static void startHome(Activity activity, String homeActivity, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), homeActivity));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public boolean isHomeForeground() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        Activity top = monitor == null ? null : monitor.getForegroundTopActivity();
        return top != null && HOME_ACTIVITY.equals(top.getClass().getName());
    }

    /**
     * The index of the home tab the activity shows, -1 when it shows none (not the home page). The
     * home page's tabs belong to the home module's own implementation; without it no activity is on
     * a tab.
     */
    public int getCurrentTabIndex(Activity activity) {
        return -1;
    }

    public boolean isShowMoreTab() {
        return mShowMoreTab;
    }

    public void updateMoreTabShowStatus(boolean show, DataCallback<Void> callback) {
        mShowMoreTab = show;
        if (callback != null) {
            callback.onDataReceived(null);
        }
    }

    /**
     * Launch is finished once an activity of the app is in the foreground.
     */
    public boolean isLaunchFinish() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        return monitor != null && monitor.getForegroundTopActivity() != null;
    }

    public int navigateFromUrl(Activity activity, Uri uri, Intent intent) {
        return NavigatorInterface.getInterfaceImpl().navigateFromUrl(activity, uri, intent);
    }

    public boolean navigateToNativeFromUrlIfMatch(Activity activity, Uri uri, Intent intent) {
        return NavigatorInterface.getInterfaceImpl().navigateToNativeFromUrlIfMatch(activity, uri,
                intent != null ? intent : new Intent(Intent.ACTION_VIEW, uri));
    }

    public void navigateFromUrlInternally(Activity activity, Uri uri, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        navigateFromUrl(activity, uri, intent);
    }

    /** Opens the album page of the package; the photo UI module shows it. */
    public void nav2AlbumPage(Activity activity, String pkgName, Bundle extras) {
        if (activity == null) {
            return;
        }
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPage(activity, pkgName != null ? pkgName : activity.getPackageName(),
                extras != null ? extras : new Bundle());
    }

    /** Opens the album page for a result; the photo UI module shows it. */
    public void nav2AlbumPageForResult(Activity activity, int requestCode, Bundle extras) {
        if (activity == null) {
            return;
        }
        PhotoUIInterface.getInterfaceImpl().nav2AlbumPageForResult(activity, requestCode,
                extras != null ? extras : new Bundle());
    }

    public void relaunch(Intent intent) {
        Context context = Doraemon.getContext();
        if (context == null || intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void cancelNotification() {
        Context context = Doraemon.getContext();
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public String getUserAgent() {
        Context context = Doraemon.getContext();
        String version = "";
        String packageName = "";
        if (context != null) {
            packageName = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                version = info.versionName;
            } catch (Exception ignored) {
                // the version stays empty
            }
        }
        return packageName + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public String getWKUserAgent() {
        return getUserAgent();
    }

    public boolean getIsRimet() {
        return false;
    }

    public String getLemonStringValue(String module, String key, String defValue) {
        ConfigService service = ServiceLocator.getInstance().get(ConfigService.class);
        return service == null ? defValue : service.getStringForKey(CONFIG_NAMESPACE, module + "_" + key, defValue);
    }

    public String getLemonStringValue(String module, String key, long orgId, String defValue) {
        return getLemonStringValue(module, key, defValue);
    }

    public boolean getLemonBooleanValue(String module, String key, boolean defValue) {
        String value = getLemonStringValue(module, key, null);
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    public boolean getLemonBooleanValue(String module, String key, long orgId, boolean defValue) {
        return getLemonBooleanValue(module, key, defValue);
    }

    public String getFastConfigUrlValue(String key) {
        return getLemonStringValue("fast_config", key, null);
    }

    public boolean isLightAppLazyLoad() {
        return getLemonBooleanValue("lightapp", "lazy_load", false);
    }

    public boolean isLaunchOptEnable() {
        return getLemonBooleanValue("launch", "opt_enable", false);
    }

    public boolean fixLocalSettingOmit() {
        return getLemonBooleanValue("general", "fix_local_setting_omit", false);
    }

    public boolean kaoQinInitSingle() {
        return getLemonBooleanValue("swork", "kaoqin_init_single", false);
    }

    /**
     * Daily-active reporting goes to the server, which this build does not reach.
     */
    public void dauLog(int activity, int trace, LoadCallback<Void> callback) {
        if (callback != null) {
            callback.onException("-1", "server not reachable", null);
        }
    }

    /**
     * Robot alarms are posted to the server, which this build does not reach; they are dropped.
     */
    public void robotAlarmByEncryptURL(String encryptedUrl, Map<String, String> params) {
    }

    public void robotAlarmByEncryptURL(String encryptedUrl, Map<String, String> params, int type) {
    }

    /**
     * Vendor push registration needs the push service, which this build does not have.
     */
    public void registerXpn(Context context, boolean force) {
    }

    /**
     * The HPM config is read from ConfigService on each use, so there is nothing to refresh.
     */
    public void updateHpmConfig() {
    }

    /**
     * Opens the picture preview over the photos, starting at current; the photo UI module shows it.
     */
    public void nav2PicPreviewPage(Activity activity, PhotoObject[] photos, PhotoObject current,
            boolean showOriginBtn, Bundle extras) {
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, photos, current, showOriginBtn, extras);
    }

    /** Opens the picture preview over the photos; the photo UI module shows it. */
    public void nav2PicPreviewPage(Activity activity, Bundle extras, boolean hideListBtn,
            boolean showOriginBtn, PhotoObject[] photos) {
        PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, extras, hideListBtn, showOriginBtn, photos);
    }

    /** Opens the file picker; the picked files come back to targetAction of the package. */
    public void nav2FilePage(Activity activity, String pkgName, String targetAction, int maxSelection) {
        NavigatorInterface.getInterfaceImpl().nav2FilePage(activity, pkgName, targetAction, maxSelection);
    }

    /** Opens the web page whose "url" the bundle holds; the navigator module shows it. */
    public void nav2WebViewPage(Activity activity, Bundle bundle) {
        NavigatorInterface.getInterfaceImpl().nav2WebViewPage(activity, bundle);
    }
}
