/*
 * Decides how a URL or app link opens: in a web-view activity, a mini-app, or an attendance or
 * face-detection screen. It also caches per-organisation app info. Web pages flow through
 * openWebPage, which may hand the URL to a business handler or a debug-package step. It then
 * reaches setFlag2OpenWebPage, which computes Intent flags, and doOpenWebPage, which picks the
 * activity route and starts it on the main thread. handleAppLink parses app links asynchronously
 * and picks one of the AppLinkUtil openers, falling back to openWebPage. getVirtualOrg reads a
 * JSON cache in PreferenceStore and refreshes it by RPC through saveAndReturnMicroAppModel, which
 * keeps absolute expiry times.
 */
package com.alibaba.lightapp.runtime.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.FaceSettingInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.delegate.PageDefaultQueryHelper;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.activity.floating.FloatWindowManager;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckPopupWindowHelper;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.MicroAppInfoIService;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigRequest;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoModel;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoRequestModel;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.model.BleCheckFaceModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.WarmUpMonitor;
import com.alibaba.lightapp.runtime.monitor.warn.UrlStatusManager;
import com.alibaba.lightapp.runtime.nav.model.AppLinkAppOpenModel;
import com.alibaba.lightapp.runtime.nav.model.AppLinkBaseModel;
import com.alibaba.lightapp.runtime.nav.model.AppLinkH5Model;
import com.alibaba.lightapp.runtime.nav.model.AppLinkInternalH5Model;
import com.alibaba.lightapp.runtime.nav.model.AppLinkMiniAppModel;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.FoldableBizUtils;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.util.KanKanWebViewUtils;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineResHandler;
import com.alibaba.wukong.Callback;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.StringHelper;
import taurus.Tracker2;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.MainThreadHandler3;

/**
 * Stateless static helpers; every method reads its inputs, feature switches and global singletons,
 * and shares no mutable fields of its own.
 */
public class RuntimeNavigatorUtil {
    /**
     * Replacement URL used by degradeH5Page when the requested URL is a mini-app action, which
     * openWebPage would otherwise drop.
     */
    private static final String APP_DOWNLOAD_URL = "https://download.example/app";
    /**
     * Prefix of the preference keys under which getVirtualOrg caches MicroAppInfoModel JSON.
     */
    private static final String PREFIX_VIRTUAL_ORG_SP = "Virtual_Org_";
    private static final String TAG = "RuntimeNavigatorUtil";

    /**
     * Returns targetUrl unchanged unless the app runs in debug mode or the config switch is on,
     * and the URL starts with the app-center index prefix with no fragment. Then it becomes the
     * personal mini-app open URL, carrying the old query in a single "query" parameter plus
     * ddMode=push. Failures of any kind leave the input as the result.
     */
    public static String filterAppCenterUrl(String targetUrl) {
        // Mini apps denied means there is no mini-app target to rewrite to, so the URL passes
        // through untouched.
        if (MiniAppUtil.miniAppDeny()) {
            return targetUrl;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || RuntimeUtil.isConfigSwitchEnabled("CONFIG_KEY_APPCENTER_MINI_GRAY", false)) {
            try {
                if (!TextUtils.isEmpty(targetUrl)) {
                    if (targetUrl.startsWith("https://h5.dingtalk.com/appcenter/index.html")) {
                        Uri uri = Uri.parse(targetUrl);
                        // A fragment means the page is already routed inside the H5 app center, so
                        // only the bare index page is redirected.
                        if (TextUtils.isEmpty(uri.getFragment())) {
                            String miniAppUrl = MiniappRuntime.getInstance().wrapperPersonalOpenUrlByMiniAppId("2018031902409216");
                            String corpId = uri.getQueryParameter("corpId");
                            String query = null;
                            // Without a corpId the bare mini-app URL is returned; without a
                            // mini-app URL nothing changes and the original is returned at the
                            // end.
                            if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(miniAppUrl)) {
                                if (!TextUtils.isEmpty(miniAppUrl)) {
                                    return miniAppUrl;
                                }
                            } else {
                                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                                // Gray on: every query parameter with a non-empty name and value
                                // is copied, e.g. ?corpId=c1&x=&y=2 gives "corpId=c1&y=2". Gray
                                // off: only "corpId=c1" is kept.
                                if (RuntimeGrayReleaseManager.getInstance().isEAppGrayReleaseEnableByLemon("android_tab_app_center_append_source_params_v479", true)) {
                                    Set<String> paramNames = uri.getQueryParameterNames();
                                    if (paramNames != null) {
                                        for (String name : paramNames) {
                                            // Values come back decoded from getQueryParameter and
                                            // are joined raw; appendQueryParameter below encodes
                                            // the whole string once as one value.
                                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(uri.getQueryParameter(name))) {
                                                if (sb.length() > 0) {
                                                    sb.append("&");
                                                }
                                                sb.append(name).append("=").append(uri.getQueryParameter(name));
                                            }
                                        }
                                        query = sb.toString();
                                    }
                                } else {
                                    query = DDStringBuilderProxy.getDDStringBuilder().append("corpId=").append(corpId).toString();
                                }
                                Uri newUri = Uri.parse(miniAppUrl);
                                // The query string becomes a single encoded "query" parameter on
                                // the mini-app URL, e.g.
                                // ...&query=corpId%3Dc1%26y%3D2&ddMode=push.
                                if (!(newUri == null || newUri.buildUpon() == null)) {
                                    targetUrl = newUri.buildUpon().appendQueryParameter("query", query).appendQueryParameter("ddMode", "push").build().toString();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return targetUrl;
    }

    /**
     * Opens an app link as a plain web page, preferring its fallbackUrl query parameter and
     * otherwise loading the app link itself. Parse errors are swallowed, so nothing opens in that
     * case.
     */
    public static void openAppLinkInWebPage(Context ctx, String appLinkUrl) {
        if (ctx != null) {
            if (!TextUtils.isEmpty(appLinkUrl)) {
                try {
                    String fallbackUrl = Uri.parse(appLinkUrl).getQueryParameter("fallbackUrl");
                    Bundle param = new Bundle();
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        param.putString("url", fallbackUrl);
                    } else {
                        param.putString("url", appLinkUrl);
                    }
                    openWebPage(ctx, param);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Main web-page entry. It reads "url" and "intent_key_current_url" from param and gives
     * mini-app actions, business handlers and the debug-script path a chance to stop or defer it.
     * The rest goes to setFlag2OpenWebPage. A null param skips those checks and opens with no URL
     * extra.
     */
    public static void openWebPage(Context ctx, Bundle param) {
        if (ctx == null) {
            MiniLogger.traceTask(TAG, "context is null when openWebPage");
            return;
        }
        String url = null;
        if (param != null) {
            url = param.getString("url");
            String intentKeyCurrentUrl = param.getString("intent_key_current_url");
            // Mini-app action URLs are never shown in a web view; the method returns without
            // navigating. degradeH5Page swaps such URLs out before calling here.
            if (isUrlForMini(url)) {
                return;
            }
            // When the business handler reports it consumed the URL, no web page is opened.
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_handle_url_before_open_web_page", true) && SchemeHelper.getInstance().handleBusinessUrl(ctx, intentKeyCurrentUrl, url)) {
                return;
            }
        }
        if (SwitchManager.isFeatureOpen("ra_6515x_warm_up_monitor_android")) {
            WarmUpMonitor.INSTANCE.commitLastActivity(ctx, url);
        }
        // Debug web-view requests first prepare an offline package asynchronously; opening then
        // continues from that callback instead of here.
        if (AppLinkUtil.enableH5Offline() && GrayUtil.checkWebviewDebugReleaseOpen() && param != null && "true".equals(param.getString("webview_debug"))) {
            AppLinkUtil.trace(TAG, "do prepareWebviewDebugScript2Open");
            prepareWebviewDebugScript2Open(ctx, param);
            return;
        }
        setFlag2OpenWebPage(ctx, param, url);
    }

    /**
     * Builds the Intent flags for the web page, then starts it on the main thread. 268435456 is
     * Intent.FLAG_ACTIVITY_NEW_TASK and 32768 is FLAG_ACTIVITY_CLEAR_TASK. Example: a plain URL
     * from a Service context gives 268435456. A sticky or dd_float=true URL gives 268435456|32768
     * = 268468224.
     */
    private static void setFlag2OpenWebPage(final Context ctx, final Bundle param, String url) {
        int intentFlag;
        if (MultiTaskManager.enableRuntimeSingleTask(param)) {
            intentFlag = 268435456;
        } else {
            intentFlag = 0;
        }
        // Sticky pages get their own cleared task. Unless the gray switch is on, a caller that is
        // already a CommonWebViewActivity keeps the previous flags.
        if (SchemeHelper.showStickyAfterParseMiniScheme() && StickPageDelegate.showSticky(url) && (SwitchManager.isGrayOpen("ga_6310x_dd_stick_task_android") || !(ctx instanceof CommonWebViewActivity))) {
            intentFlag = intentFlag | 268435456 | 32768;
        }
        // Minimizable (floating) pages also need a new cleared task; canMinimize requires
        // dd_float=true on a URL with a host.
        if (FloatWindowManager.getInstance().enableFloatJSAPI() && canMinimize(url)) {
            intentFlag = intentFlag | 268435456 | 32768;
            MiniLogger.traceTask(TAG, url, " enable dd_float");
        }
        // The platform requires NEW_TASK when an activity is started from a non-Activity context.
        if (!(ctx instanceof Activity)) {
            intentFlag |= 268435456;
        }
        // Flags are fixed here on the caller's thread and captured final, so the posted Runnable
        // uses exactly this value.
        final int realFlags = intentFlag;
        // Navigation touches activities, so off-main-thread callers are re-posted to the main
        // handler; on the main thread it runs synchronously.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler3.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    RuntimeNavigatorUtil.doOpenWebPage(ctx, param, realFlags);
                }
            });
        } else {
            doOpenWebPage(ctx, param, realFlags);
        }
    }

    /**
     * Prepares the offline package for the fixed app id and then opens the page whether the
     * preparation succeeds or fails. On success the package is pre-parsed first. openWebPage only
     * calls this with a non-null param, which both callbacks dereference.
     */
    private static void prepareWebviewDebugScript2Open(Context context, Bundle param) {
        final Context context2 = context;
        final Bundle bundle = param;
        H5OfflineResHandler.prepare(context, "5000000002698426", new Callback<AppModel>() {
            public void onProgress(AppModel data, int progress) {
            }

            public void onSuccess(AppModel data) {
                if (data != null) {
                    AppLinkUtil.trace("prepareWebviewDebugScript:prepare success appId=", data.getAppId());
                    PackageParseUtils.preParsePackage(data);
                }
                String url = bundle.getString("url");
                RuntimeNavigatorUtil.setFlag2OpenWebPage(context2, bundle, url);
            }

            public void onException(String code, String reason) {
                AppLinkUtil.trace("prepareWebviewDebugScript:prepare fail code=", code, " reason=", reason);
                RuntimeNavigatorUtil.setFlag2OpenWebPage(context2, bundle, bundle.getString("url"));
            }
        });
    }

    /**
     * True for URLs recognised as doc pages or accepted by the document editor implementation; the
     * check for the first kind needs no editor call.
     */
    public static boolean enableDocPage(String url) {
        if (PageDefaultQueryHelper.isDocPageUrl(url)) {
            return true;
        }
        return WEDocInterface.getInterfaceImpl().isValidUrlForEditorPage(url);
    }

    /**
     * Rewrites the doc URL's toolbar query before opening it as an ordinary web page with a fresh
     * bundle.
     */
    public static void openDocPage(Context ctx, String url) {
        url = PageDefaultQueryHelper.rewriteEditToolbar4DocPageUrl(url);
        Bundle param = new Bundle();
        param.putString("url", url);
        openWebPage(ctx, param);
    }

    /**
     * Same as the two-argument form, but writes the rewritten URL into the caller's bundle,
     * overwriting any existing "url" entry, and creates a bundle when given null.
     */
    public static void openDocPage(Context ctx, String url, Bundle bundle) {
        url = PageDefaultQueryHelper.rewriteEditToolbar4DocPageUrl(url);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", url);
        openWebPage(ctx, bundle);
    }

    /**
     * Opens a fallback web page when a richer open path is not used. An explicit non-empty url
     * wins over the bundle's "url". A mini-app action URL becomes APP_DOWNLOAD_URL, because
     * openWebPage would otherwise return without opening anything. With the feature off, the
     * bundle is passed through unchanged.
     */
    public static void degradeH5Page(Context ctx, Bundle param, String url) {
        if (ctx == null) {
            MiniLogger.traceTask(TAG, "context is null when degradeDownloadPage");
            return;
        }
        if (param == null) {
            param = new Bundle();
        }
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_degrade_download_page", true)) {
            String oldUrl = param.getString("url");
            String newUrl = TextUtils.isEmpty(url) ? oldUrl : url;
            if (isUrlForMini(newUrl)) {
                newUrl = APP_DOWNLOAD_URL;
            }
            param.putString("url", newUrl);
        }
        openWebPage(ctx, param);
    }

    /**
     * Returns the fallbackUrl query parameter or null. Throwables, such as the
     * UnsupportedOperationException Uri raises for opaque URIs, are swallowed and give null.
     */
    public static String getFallbackUrl(Uri mUri) {
        if (mUri == null) {
            return null;
        }
        String fallbackUrl = null;
        try {
            fallbackUrl = mUri.getQueryParameter("fallbackUrl");
        } catch (Throwable th) {
        }
        return fallbackUrl;
    }

    /**
     * Picks the internal route URL for the web-view activity and starts it through the Navigator.
     * The default comes from swipe-back support × fullscreen, so there are four variants. NEW_TASK
     * with the single-task feature on switches to a single-task route; otherwise a KanKan share or
     * floating NEW_TASK page may override it.
     */
    private static void doOpenWebPage(Context context, final Bundle param, final int intentFlag) {
        boolean fullScreen = FoldableBizUtils.isCommonWebViewFullScreen(param);
        String activityScheme = DokodemoDoorUtil.isSupportSwipeBackNew() ? fullScreen ? "https://qr.dingtalk.com/common_webview_fullscreen_swipe.html" : "https://qr.dingtalk.com/common_webview_swipe.html" : fullScreen ? "https://qr.dingtalk.com/common_webview_fullscreen.html" : "https://qr.dingtalk.com/common_webview.html";
        // NEW_TASK is bit 28, so the masked value is either 0 or positive; "<= 0" therefore means
        // the flag is absent. When absent, or the single-task feature is off, the KanKan and
        // floating checks decide.
        if ((intentFlag & 268435456) <= 0 || !RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_singletask_activity", true)) {
            if (KanKanWebViewUtils.needShareToKanKan(param)) {
                MiniLogger.traceApp(TAG, "change activityScheme to KanKanWebView");
                activityScheme = "https://qr.dingtalk.com/kankan_webview.html";
            } else if (FloatWindowManager.getInstance().enableFloatJSAPI() && (intentFlag & 268435456) > 0) {
                if (!DokodemoDoorUtil.isSupportSwipeBackNew()) {
                    activityScheme = "https://qr.dingtalk.com/singletask_webview.html";
                } else {
                    activityScheme = "https://qr.dingtalk.com/singletask_webview_swipe.html";
                }
            }
        } else if (!DokodemoDoorUtil.isSupportSwipeBackNew()) {
            activityScheme = "https://qr.dingtalk.com/singletask_webview.html";
        } else {
            activityScheme = "https://qr.dingtalk.com/singletask_webview_swipe.html";
        }
        // With the double-check switch on, a null context or a finishing Activity is replaced by
        // the container's top activity when one exists. Otherwise the original is kept and may
        // still be null.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_517x_open_web_double_check_android") && (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing()))) {
            String text = "Activity is finish";
            if (context == null) {
                text = "context is null";
            }
            MiniLogger.traceApp(TAG, "doOpenWebPage \uff0c", text);
            Context needStartContext = TheOneContainerTaskManager.getInstance().getTopActivity();
            if (needStartContext != null) {
                context = needStartContext;
            }
        }
        if (context != null) {
            final Context realContext = context;
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(activityScheme, new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent inIntent) {
                    // param may be null here; extras are only copied from what the caller
                    // supplied.
                    inIntent.putExtras(param);
                    // setFlags replaces whatever flags the Navigator put on the Intent, so it is
                    // applied only when flags were actually computed; zero keeps the Navigator's
                    // own.
                    if (intentFlag > 0) {
                        inIntent.setFlags(intentFlag);
                    }
                    // When a keep-alive web-view activity is already running, CLEAR_TASK (32768)
                    // is added so its task is cleared before the new page starts.
                    if (RuntimeNavigatorUtil.enableClearWebViewTask() && RuntimeNavigatorUtil.isWebviewActivityAlive(realContext)) {
                        inIntent.addFlags(32768);
                    }
                    return inIntent;
                }
            });
            return;
        }
        // No context left to start from: the URL, or "" when absent, is reported to statistics and
        // nothing opens.
        RuntimeStatistics.commitOpenWebContextNull(param != null && param.containsKey("url") ? param.getString("url") : "");
        MiniLogger.traceApp(TAG, "doOpenWebPage  Context is null");
    }

    private static boolean isUrlForMini(String url) {
        boolean isForMini = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri mUri = Uri.parse(url);
                mUri.getScheme();
                String path = mUri.getPath();
                if (TextUtils.equals("/action/open_mini_app", path) || TextUtils.equals("/action/open_micro_app", path) || TextUtils.equals("/action/dev_mini_app", path)) {
                    isForMini = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isForMini;
    }

    /**
     * Uses the same single-task switch as doOpenWebPage, so the keep-alive check matches the
     * activity route that was actually chosen.
     */
    private static boolean isWebviewActivityAlive(Context context) {
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_singletask_activity", true)) {
            return MultiTaskManager.isSingleTaskWebViewKeepAlive(context);
        }
        return MultiTaskManager.isCommonWebViewKeepAlive(context);
    }

    /**
     * Clearing is on unless the cloud setting explicitly disables it; a missing setting means
     * enabled.
     */
    private static boolean enableClearWebViewTask() {
        return !RuntimeUtil.isCloudSettingEnabled("CLOUD_SETTING_DISABLE_CLEAR_WEBVIEW_TASK", false);
    }

    /**
     * Decides whether a mini-app URL uses the second navigator. URLs with another scheme are
     * unwrapped from mini_app_scheme, or else micro_app_scheme, and become null if neither exists.
     * The inner URI needs both pVersion and packageType. A debug or trial source always enables;
     * otherwise the cloud kill switch decides. Any exception gives false.
     */
    public static boolean enableRuntimeNavigator2(String url) {
        boolean enable = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri mUri = Uri.parse(url);
            if (mUri != null) {
                if (!TextUtils.equals(mUri.getScheme(), "dingtalk")) {
                    String miniAppScheme = mUri.getQueryParameter("mini_app_scheme");
                    String microAppScheme = mUri.getQueryParameter("micro_app_scheme");
                    if (!TextUtils.isEmpty(miniAppScheme)) {
                        mUri = Uri.parse(miniAppScheme);
                    } else if (!TextUtils.isEmpty(microAppScheme)) {
                        mUri = Uri.parse(microAppScheme);
                    } else {
                        mUri = null;
                    }
                }
                if (mUri != null) {
                    Set<String> queryNames = mUri.getQueryParameterNames();
                    if (queryNames != null && queryNames.contains("pVersion") && queryNames.contains("packageType")) {
                        if (queryNames.contains("source")) {
                            String source = mUri.getQueryParameter("source");
                            enable = TextUtils.equals("debug", source) || TextUtils.equals("trial", source);
                        }
                        if (!enable) {
                            enable = !RuntimeUtil.isCloudSettingEnabled("CLOUD_SETTING_USE_NAVIGATOR2_DISABLE", false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * Returns the keepAlive value as a string, possibly null, or "false". Opaque or null URIs give
     * "false", since query parameters cannot be read from them. disableKeepAlive "1" forces
     * "false". Main-task pages give "false" while that feature is on. Outside debug mode the cloud
     * setting can veto keepAlive.
     */
    public static String wrapperKeepAlive(Uri uri, boolean isMainTask, String disableKeepAlive) {
        if (uri == null || uri.isOpaque()) {
            return "false";
        }
        if (!TextUtils.equals(disableKeepAlive, "1")) {
            if (isMainTask && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_main_task_keepalive_false", true)) {
                return "false";
            }
            String keepAlive = uri.getQueryParameter("keepAlive");
            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                return !RuntimeUtil.isCloudSettingEnabled("CLOUD_SETTING_4_3_7_MINIAPP_KEEPALIVE_ENABLE", true) ? "false" : keepAlive;
            }
            return keepAlive;
        }
        return "false";
    }

    /**
     * True only when the URL can open as a mini app. The SDK must be above 17 or the alert feature
     * off, and disableMiniApp must not be "true". The unwrapped URI needs pVersion, packageType
     * and miniAppId. An optional dd_version on the outer URL must not exceed the installed app
     * version, e.g. dd_version=6.5.0 on 6.3.0 gives false.
     */
    public static boolean enableOpenMiniApp(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= 17 && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_miniapp_alert_system_may_error", true)) {
            return false;
        }
        try {
            Uri mUri = Uri.parse(url);
            if (mUri == null || "true".equals(mUri.getQueryParameter("disableMiniApp"))) {
                return false;
            }
            Uri dingtalkUri = getDingtalkUri(mUri);
            if (dingtalkUri == null) {
                return false;
            }
            Set<String> queryNames = dingtalkUri.getQueryParameterNames();
            if (queryNames == null || !queryNames.contains("pVersion") || !queryNames.contains("packageType") || !queryNames.contains("miniAppId")) {
                return false;
            }
            // dd_version is read from the outer URL, not the unwrapped one; when absent, no
            // version gate applies.
            String ddVersion = mUri.getQueryParameter("dd_version");
            if (!TextUtils.isEmpty(ddVersion)) {
                return StringHelper.isVersionEqualOrGreater(ActivityUtils.getAppVersion(context), ddVersion);
            }
            return true;
        } catch (Throwable throwable) {
            MiniLogger.traceApp(TAG, throwable.getMessage());
            return false;
        }
    }

    /**
     * Returns mUri itself when it already uses the app's own scheme, else the parsed
     * mini_app_scheme parameter, else null. Unlike enableRuntimeNavigator2, micro_app_scheme is
     * not consulted. mUri must be non-null.
     */
    private static Uri getDingtalkUri(Uri mUri) {
        if (!TextUtils.equals(mUri.getScheme(), "dingtalk")) {
            String miniAppScheme = mUri.getQueryParameter("mini_app_scheme");
            if (!TextUtils.isEmpty(miniAppScheme)) {
                mUri = Uri.parse(miniAppScheme);
            } else {
                mUri = null;
            }
        }
        return mUri;
    }

    /**
     * Returns the organisation's app info, preferring the preference cache. An empty corpId gives
     * null. With remote disabled, the cached value, possibly null, is returned. On the main thread
     * the cache is returned without any RPC. Fresh cache (expiredTime in the future) is returned
     * directly. Stale cache triggers an async refresh, and the current list head is returned. No
     * cache triggers a blocking RPC of up to 5 seconds.
     */
    public static MicroAppInfoModel getVirtualOrg(String corpId, String appId, final String agentId, boolean isRemoteEnable) {
        if (TextUtils.isEmpty(corpId)) {
            return null;
        }
        final String key = getVirtualOrgSPKey(corpId, appId, agentId);
        MiniLogger.traceApp(TAG, "getVirtualOrg by", key);
        // Shared with the RPC callbacks, which insert fresh results at index 0, so the list head
        // is always the newest known model.
        final List<MicroAppInfoModel> microAppInfoModels = new ArrayList<>();
        try {
            String serialData = PreferenceStore.getString(key);
            if (!TextUtils.isEmpty(serialData)) {
                // A corrupt cache entry is only logged; the method then behaves as if nothing was
                // cached.
                MicroAppInfoModel oldCache = JsonUtils3.fromJson(serialData, MicroAppInfoModel.class);
                if (oldCache != null) {
                    microAppInfoModels.add(oldCache);
                }
            }
        } catch (Throwable throwable) {
            MiniLogger.traceApp(TAG, "getVirtualOrg jsonParse exception:", throwable.getMessage());
        }
        if (isRemoteEnable) {
            MicroAppInfoModel cache = getFirstMicroAppInfoModelByList(microAppInfoModels);
            final String requestCorpId = corpId;
            final String requestAppId = appId;
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                MiniLogger.traceApp(TAG, "getVirtualOrg run in mainthread");
                return cache;
            } else if (cache == null || cache.expiredTime == null || cache.expiredTime <= ActivityUtils.currentTimeMillis()) {
                try {
                    MicroAppInfoRequestModel microAppInfoRequestModel = new MicroAppInfoRequestModel();
                    microAppInfoRequestModel.corpId = requestCorpId;
                    if (!TextUtils.isEmpty(requestAppId)) {
                        microAppInfoRequestModel.appId = LongParser.parseLong(requestAppId);
                    }
                    if (!TextUtils.isEmpty(agentId)) {
                        microAppInfoRequestModel.agentId = LongParser.parseLong(agentId);
                    }
                    // With a stale cache the caller is not blocked; the refresh only updates the
                    // store and list for later reads.
                    if (cache != null) {
                        asynRpcGetAppInfo(requestCorpId, requestAppId, agentId, microAppInfoModels, microAppInfoRequestModel);
                    } else {
                        syncRpcGetAppInfo(requestCorpId, requestAppId, agentId, microAppInfoModels, microAppInfoRequestModel);
                    }
                } catch (Throwable throwable2) {
                    MiniLogger.traceApp(TAG, "getVirtualOrg rpc exception:", throwable2.getMessage());
                }
            } else {
                MiniLogger.traceApp(TAG, "getVirtualOrg expiredTime valid");
                return cache;
            }
        }
        return getFirstMicroAppInfoModelByList(microAppInfoModels);
    }

    /**
     * Issues the RPC and blocks up to 5000 ms on a one-count latch released by either callback. On
     * timeout the list may still be empty, so getVirtualOrg returns null; a late success still
     * fills the list and preference store. Interruption propagates as InterruptedException.
     */
    private static void syncRpcGetAppInfo(final String corpId, final String appId, final String agentId, final List<MicroAppInfoModel> list, MicroAppInfoRequestModel microAppInfoRequestModel) throws InterruptedException {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        ServiceFactory.get(MicroAppInfoIService.class).getAppInfo(microAppInfoRequestModel, new LoadCallback<MicroAppInfoModel>() {
            @Override
            public void onLoadSuccess(MicroAppInfoModel appInfoResponseModel) {
                RuntimeNavigatorUtil.saveAndReturnMicroAppModel(appInfoResponseModel, list, corpId, appId, agentId);
                countDownLatch.countDown();
            }

            @Override
            public void onException(String errorCode, String reason, Throwable throwable) {
                MiniLogger.traceApp(RuntimeNavigatorUtil.TAG, "getAppInfo sync rpc failed", errorCode);
                countDownLatch.countDown();
            }
        });
        // wait at most 5 seconds for the rpc result
        countDownLatch.await(5000, TimeUnit.MILLISECONDS);
    }

    /**
     * Fire-and-forget form of the same RPC; success updates the shared list and the preference
     * store later, and failure is only logged.
     */
    private static void asynRpcGetAppInfo(final String corpId, final String appId, final String agentId, final List<MicroAppInfoModel> list, MicroAppInfoRequestModel microAppInfoRequestModel) {
        ServiceFactory.get(MicroAppInfoIService.class).getAppInfo(microAppInfoRequestModel, new LoadCallback<MicroAppInfoModel>() {
            @Override
            public void onLoadSuccess(MicroAppInfoModel appInfoResponseModel) {
                RuntimeNavigatorUtil.saveAndReturnMicroAppModel(appInfoResponseModel, list, corpId, appId, agentId);
            }

            @Override
            public void onException(String errorCode, String reason, Throwable throwable) {
                MiniLogger.traceApp(RuntimeNavigatorUtil.TAG, "getAppInfo async rpc failed", errorCode);
            }
        });
    }

    /**
     * Turns the server's relative expiry into an absolute deadline, puts the model at the list
     * head and caches it as JSON under the same key getVirtualOrg reads. Server expiredTime is in
     * seconds, e.g. 3600 → now + 3,600,000 ms. A missing one defaults to 604800000 ms (7 days). A
     * null response changes nothing.
     */
    private static void saveAndReturnMicroAppModel(MicroAppInfoModel appInfoResponseModel, List<MicroAppInfoModel> list, String corpId, String appId, String agentId) {
        if (appInfoResponseModel != null) {
            // When a specific appId was requested, a response without appId is discarded and
            // neither the list nor the cache changes.
            if (!TextUtils.isEmpty(appId) && appInfoResponseModel.appId == null) {
                MiniLogger.traceApp(TAG, "microAppInfoModel.appId is null");
                return;
            }
            long now = ActivityUtils.currentTimeMillis();
            // The response object itself is modified, so the list entry and the stored JSON hold
            // the absolute time.
            if (appInfoResponseModel.expiredTime == null) {
                appInfoResponseModel.expiredTime = now + 604800000L;
            } else {
                appInfoResponseModel.expiredTime = now + appInfoResponseModel.expiredTime * 1000L;
            }
            list.add(0, appInfoResponseModel);
            PreferenceStore.putString(getVirtualOrgSPKey(corpId, appId, agentId), JsonUtils3.toJson(appInfoResponseModel));
        }
    }

    /**
     * Key for one corpId/appId/agentId combination; any null or empty appId or agentId is still
     * part of the joined text.
     */
    private static String getVirtualOrgSPKey(String corpId, String appId, String agentId) {
        return StringUtils2.join(new String[]{PREFIX_VIRTUAL_ORG_SP, corpId, "_", appId, "_", agentId});
    }

    /**
     * Null for a null or empty list, otherwise the head entry, which is the newest model.
     */
    private static MicroAppInfoModel getFirstMicroAppInfoModelByList(List<MicroAppInfoModel> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Opens the attendance popup with the face model and watermark stickers as extras. A null
     * context does nothing. When offline face detection is enabled and hasFace is "true" in any
     * letter case, a detector is applied first. Its key is stored on the model before the model
     * goes into the Intent.
     */
    public static void nav2AttendancePopupWindowActivity(Context context, BleCheckFaceModel bleCheckFaceModel, DetectObject.Stickers stickers) {
        if (context != null) {
            if (FaceBoxInterface.getInterfaceImpl().offlineFaceDetectOpt() && bleCheckFaceModel != null && Boolean.TRUE.toString().equalsIgnoreCase(bleCheckFaceModel.hasFace)) {
                FaceSettingInfo faceSettingInfo = new FaceSettingInfo();
                faceSettingInfo.corpId = bleCheckFaceModel.corpId;
                faceSettingInfo.targetUserId = bleCheckFaceModel.userId;
                faceSettingInfo.groupId = bleCheckFaceModel.groupId;
                // Server-side pose settings stay enabled for this detector.
                faceSettingInfo.disablePoseFromServer = false;
                bleCheckFaceModel.faceDetectorKey = FaceBoxInterface.getInterfaceImpl().applyFaceDetector(faceSettingInfo);
            }
            final BleCheckFaceModel mBleCheckFaceModel = bleCheckFaceModel;
            final DetectObject.Stickers mStickers = stickers;
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/attendance/popup", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent inIntent) {
                    inIntent.putExtra("intent_key_check_in_face_recognition", mBleCheckFaceModel);
                    inIntent.putExtra("intent_key_check_in_face_watermark", mStickers);
                    return inIntent;
                }
            });
        }
    }

    /**
     * Opens full-screen face detection for the model; the watermark stickers are built from the
     * model inside the rewriter, i.e. when the Intent is created. A null context does nothing.
     */
    public static void nav2FaceRecognitionFullScreenActivity(Context context, BleCheckFaceModel bleCheckFaceModel) {
        if (context != null) {
            final BleCheckFaceModel mBleCheckFaceModel = bleCheckFaceModel;
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/attendance/face_detect", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent inIntent) {
                    inIntent.putExtra("intent_key_check_in_face_recognition", mBleCheckFaceModel);
                    inIntent.putExtra("intent_key_check_in_face_watermark", BleCheckPopupWindowHelper.getInstance().buildStickers(mBleCheckFaceModel));
                    return inIntent;
                }
            });
        }
    }

    public static boolean canMinimize(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if (TextUtils.isEmpty(uri.getHost())) {
                return false;
            }
            String ddFloatStr = uri.getQueryParameter("dd_float");
            if (TextUtils.isEmpty(ddFloatStr)) {
                return false;
            }
            if (TextUtils.equals(ddFloatStr.toLowerCase(), "true")) {
                return true;
            }
            TextUtils.equals(ddFloatStr.toLowerCase(), "false");
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens an app link. Non-app-links and null contexts are ignored. With the about-page gray on,
     * an H5 fallback bundle with a url opens directly. Otherwise the link is parsed
     * asynchronously, and the model type picks the opener. Unrecognised models open as a web page,
     * and parse failures may use the fallback service or a downgrade page.
     */
    public static void handleAppLink(final Context context, final String originUrl, final Bundle param) {
        if (AppLinkUtil.isAppLink(originUrl) && context != null) {
            if (SwitchManager.isGrayOpen("ga_6320x_h5_new_about_android")) {
                Bundle h5AboutBundle = handleH5Fallback(originUrl);
                if (h5AboutBundle != null && h5AboutBundle.containsKey("url")) {
                    RuntimeNavigator.open(context, h5AboutBundle);
                    return;
                }
            }
            AppLinkUtil.parse(originUrl, context, new Callback<AppLinkBaseModel>() {
                public void onProgress(AppLinkBaseModel data, int progress) {
                }

                // Checks run in order. An internal H5 model opens offline or as a web page. H5 and
                // mini-app models get their own openers when the opt gray is on. App-open models
                // need their release gray. Anything else opens the original link as a web page.
                public void onSuccess(AppLinkBaseModel appLinkBaseModel) {
                    if (appLinkBaseModel instanceof AppLinkInternalH5Model) {
                        AppLinkUtil.trace("AppLinkUtil.parse succ internalModel=", appLinkBaseModel.toString());
                        if (AppLinkUtil.enableH5Offline()) {
                            AppLinkUtil.doOpenInternalAppLink(context, (AppLinkInternalH5Model) appLinkBaseModel);
                        } else {
                            RuntimeNavigatorUtil.openAppLinkInWebPage(context, originUrl);
                        }
                    } else if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android") && (appLinkBaseModel instanceof AppLinkH5Model)) {
                        AppLinkUtil.trace("AppLinkUtil.parse succ AppLinkH5Model=", appLinkBaseModel.toString());
                        AppLinkUtil.doOpenH5OpenAppLink(context, (AppLinkH5Model) appLinkBaseModel);
                    } else if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android") && (appLinkBaseModel instanceof AppLinkMiniAppModel)) {
                        AppLinkUtil.trace("AppLinkUtil.parse succ AppLinkMiniAppModel=", appLinkBaseModel.toString());
                        AppLinkUtil.doOpenMiniAppLink(context, (AppLinkMiniAppModel) appLinkBaseModel);
                    } else if (!GrayUtil.checkAppLinkAppOpenReleaseOpen() || !(appLinkBaseModel instanceof AppLinkAppOpenModel)) {
                        RuntimeNavigatorUtil.openAppLinkInWebPage(context, originUrl);
                    } else {
                        AppLinkUtil.trace("AppLinkUtil.parse succ AppLinkAppOpenModel=", appLinkBaseModel.toString());
                        AppLinkUtil.doOpenAppManifestModelLink(context, (AppLinkAppOpenModel) appLinkBaseModel, param);
                    }
                }

                public void onException(String code, String msg) {
                    // Code "4" with the app-open release on is first offered to the fallback
                    // service; when it reports handling the link, nothing else runs.
                    if (GrayUtil.checkAppLinkAppOpenReleaseOpen() && "4".equals(code) && AppLinkUtil.handleUsingAppLinkFallbackService(context, originUrl, param)) {
                        AppLinkUtil.trace("handleAppLink: ERROR_VERSION_PARSE_FALLBACK: handleUsingAppLinkFallbackService, originUrl:", originUrl);
                        return;
                    }
                    // Downgrade opens a web page whose bundle holds only intent_key_current_url
                    // and no "url". With the opt gray on, the decoded fallbackLink is preferred;
                    // when it is empty or reading it throws, the original link is used.
                    if (SwitchManager.isFeatureOpen("ra_6520x_applink_downgrade_android")) {
                        Bundle bundle = new Bundle();
                        if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android")) {
                            try {
                                String fallbackUrl = Uri.decode(Uri.parse(originUrl).getQueryParameter("fallbackLink"));
                                bundle.putString("intent_key_current_url", TextUtils.isEmpty(fallbackUrl) ? originUrl : fallbackUrl);
                            } catch (Throwable e) {
                                bundle.putString("intent_key_current_url", originUrl);
                            }
                        } else {
                            bundle.putString("intent_key_current_url", originUrl);
                        }
                        RuntimeNavigatorUtil.openWebPage(context, bundle);
                    }
                    AppLinkUtil.trace("AppLinkUtil.parse fail code=", code, " reason=", msg);
                }
            });
        }
    }

    /**
     * Builds an open bundle (appId, appType parsed with default 0, url = fallbackUrl) for an H5
     * app-open link. With the about feature on, the path must be /page/h5_app_open; under the opt
     * gray, appType "0" is also rejected. A missing fallbackUrl, or one that is itself an app
     * link, gives null.
     */
    private static Bundle handleH5Fallback(String appLinkUrl) {
        if (TextUtils.isEmpty(appLinkUrl)) {
            return null;
        }
        Bundle bundle = null;
        try {
            Uri uri = Uri.parse(appLinkUrl);
            if (SwitchManager.isFeatureOpen("ra_6325x_applink_h5_about_android")) {
                if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android")) {
                    String appTypeParam = uri.getQueryParameter("appType");
                    if (!TextUtils.equals("/page/h5_app_open", uri.getPath()) || "0".equals(appTypeParam)) {
                        return null;
                    }
                } else if (!TextUtils.equals("/page/h5_app_open", uri.getPath())) {
                    return null;
                }
            }
            String appId = uri.getQueryParameter("appId");
            String appType = uri.getQueryParameter("appType");
            String corpId = uri.getQueryParameter("corpId");
            String fallbackUrl = uri.getQueryParameter("fallbackUrl");
            // A fallback that is itself an app link is refused, so the returned bundle never
            // carries an app link as its "url".
            if (TextUtils.isEmpty(fallbackUrl) || AppLinkUtil.isAppLink(fallbackUrl)) {
                return null;
            }
            GetMicroAppConfigRequest microAppConfigRequest = new GetMicroAppConfigRequest();
            microAppConfigRequest.appId = appId;
            microAppConfigRequest.appType = LongParser.parseInt(appType, 0);
            microAppConfigRequest.corpId = corpId;
            bundle = new Bundle();
            bundle.putString("appId", appId);
            bundle.putInt("appType", LongParser.parseInt(appType, 0));
            bundle.putString("url", fallbackUrl);
            MiniLogger.traceTask(TAG, "handleH5Feedback appId=", appId, " appType=", appType, " corpId=", corpId, " fallbackUrl=", fallbackUrl);
            // Requests the app's config under the key appId_appType, e.g. "123_2". The callbacks
            // only log the about and feedback URLs, and the bundle is returned without waiting for
            // them.
            UrlStatusManager.getInstance().getMicroAppConfig(DDStringBuilderProxy.getDDStringBuilder().append(appId).append("_").append(appType).toString(), microAppConfigRequest, new LoadCallback<GetMicroAppConfigResponse>() {
                @Override
                public void onLoadSuccess(GetMicroAppConfigResponse response) {
                    if (response != null) {
                        MiniLogger.traceTask(RuntimeNavigatorUtil.TAG, "getMicroAppConfig success aboutUrl=", response.appAboutUrl, "feedbackUrl=", response.feedBackUrl);
                    } else {
                        MiniLogger.traceTask(RuntimeNavigatorUtil.TAG, "getMicroAppConfig fail GetMicroAppConfigResponse is null");
                    }
                }

                @Override
                public void onException(String code, String msg, Throwable throwable) {
                    MiniLogger.traceTask(RuntimeNavigatorUtil.TAG, "getMicroAppConfig fail code=", code, " reason=", msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
