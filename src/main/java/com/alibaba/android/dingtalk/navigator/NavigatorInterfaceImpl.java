/*
 * The app's navigator module, registered as "module_navigator" (ServiceRegistry3): routes a URL to
 * the native page that serves it (a route of the app's Router, else an activity of the package
 * whose intent filter takes the URL), web URLs with no native page to the in-app web page, and
 * opens the home page, the web page of a bundle's "url" and the file page (FilePageActivity).
 */
package com.alibaba.android.dingtalk.navigator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import taurus.Router;

public class NavigatorInterfaceImpl extends NavigatorInterface {

    /** What navigateFromUrl opened: nothing, a native page, or the web page. */
    public static final int NAVIGATE_NONE = 0;
    public static final int NAVIGATE_NATIVE = 1;
    public static final int NAVIGATE_WEB = 2;

    /** The file page's result action for a caller that names none. */
    static final String DEFAULT_FILE_ACTION = "com.workapp.choose.file.from.picker";

    private volatile String homeActivityName = MainModuleInterface.HOME_ACTIVITY;
    /** The URL that opens the home page (the home page's link in the manifest and the Router). */
    private volatile String homeActivitySchemeUri = "https://qr.dingtalk.com/common/home.html";

    @Override
    public String getHomeActivitySchemeUri() {
        return homeActivitySchemeUri;
    }

    @Override
    public void setHomeActivitySchemeUri(String uri) {
        homeActivitySchemeUri = uri != null ? uri : "";
    }

    @Override
    public void setHomeActivityName(String activityName) {
        if (!TextUtils.isEmpty(activityName)) {
            homeActivityName = activityName;
        }
    }

    @Override
    public void nav2HomePage(Activity context, Bundle extras) {
        MainModuleInterface.startHome(context, homeActivityName, extras);
    }

    @Override
    public void nav2WebViewPage(Activity activity, Bundle bundle) {
        if (activity == null || bundle == null || TextUtils.isEmpty(bundle.getString("url"))) {
            return;
        }
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void nav2FilePage(Activity activity, String pkgName, String targetAction, int maxSelection) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(pkgName != null ? pkgName : activity.getPackageName(), FilePageActivity.class.getName());
        intent.putExtra(FilePageActivity.EXTRA_TARGET_ACTION,
                TextUtils.isEmpty(targetAction) ? DEFAULT_FILE_ACTION : targetAction);
        intent.putExtra(FilePageActivity.EXTRA_MAX_SELECTION, maxSelection);
        activity.startActivity(intent);
    }

    @Override
    public void navigateFromUrlInternally(Activity activity, Uri uri, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        navigateFromUrl(activity, uri, intent);
    }

    @Override
    public boolean navigateToNativeFromUrlIfMatch(Activity activity, Uri uri, Intent intent) {
        if (activity == null || uri == null) {
            return false;
        }
        Bundle extras = intent != null ? intent.getExtras() : null;
        Router router = Router.getInstance();
        Postcard card = router.build(uri);
        if (card != null && router.canNavigate(activity, card)) {
            if (extras != null) {
                card.with(extras);
            }
            router.navigation(activity, card);
            return true;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        view.setPackage(activity.getPackageName());
        if (intent != null) {
            view.addFlags(intent.getFlags());
        }
        if (extras != null) {
            view.putExtras(extras);
        }
        if (activity.getPackageManager().queryIntentActivities(view, 0).isEmpty()) {
            return false;
        }
        activity.startActivity(view);
        return true;
    }

    @Override
    public int navigateFromUrl(Activity activity, Uri uri, Intent intent) {
        if (navigateToNativeFromUrlIfMatch(activity, uri, intent)) {
            return NAVIGATE_NATIVE;
        }
        String scheme = uri != null ? uri.getScheme() : null;
        if (activity == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return NAVIGATE_NONE;
        }
        Bundle bundle = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        bundle.putString("url", uri.toString());
        nav2WebViewPage(activity, bundle);
        return NAVIGATE_WEB;
    }
}
