/*
 * Turns app-link URLs into typed link models and then opens them. parse checks the link with
 * isAppLink, substitutes the current organisation's corpId, reads path and minimum-version
 * parameters into a base model, and routes by URL path to one handler. That handler fills a
 * mini-app, page, H5, internal-H5 or app-open model and reports it through the Callback. The
 * doOpen methods take those models and navigate, falling back to the raw link in a web page when
 * no target URL was resolved. When an app manifest request fails,
 * handleUsingAppLinkFallbackService asks a remote fallback service for a replacement location and
 * caches the answer with an expiry. Many branches depend on SwitchManager, GrayUtil and
 * RuntimeFeatureManager switches, so the same link can route differently as they change.
 */
package com.alibaba.lightapp.runtime.nav;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.cache.applink.AppLinkFallbackCacheManager;
import com.alibaba.lightapp.runtime.cache.applink.StatisticsAppLinkFallbackCacheManager;
import com.alibaba.lightapp.runtime.constant.RuntimeConstants;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppRequestUtil;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.model.AppLinkAppOpenModel;
import com.alibaba.lightapp.runtime.nav.model.AppLinkBaseModel;
import com.alibaba.lightapp.runtime.nav.model.AppLinkH5Model;
import com.alibaba.lightapp.runtime.nav.model.AppLinkInternalH5Model;
import com.alibaba.lightapp.runtime.nav.model.AppLinkMiniAppModel;
import com.alibaba.lightapp.runtime.nav.model.AppManifestModel;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineResHandler;
import com.alibaba.wukong.Callback;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.StringHelper;
import taurus.StringResolver;

/**
 * Every member is static and every field is a constant, so the class keeps no state of its own;
 * the only mutable shared state it touches is the fallback cache held by
 * StatisticsAppLinkFallbackCacheManager.
 */
public class AppLinkUtil {

    private static final String TAG = "AppLink";

    private static final String URL_PLACEHOLDER_CORP_ID = "$CORPID$";
    /**
     * Error codes passed as the first argument of Callback.onException: "1" for bad or unparsable
     * input, "2" when organisation lookups return nothing, "3" when the running client is below
     * the link's minimum version, and "4" (public) when an open_app link lacks appId or no route
     * matches.
     */
    private static final String ERROR_INVALID_INPUT = "1";
    private static final String ERROR_OA_DATA = "2";
    private static final String ERROR_INVALID_VERSION = "3";
    public static final String ERROR_VERSION_PARSE_FALLBACK = "4";
    /**
     * Key of the object inside a container's launch params that getH5LaunchParams returns;
     * homeUrl, interceptUrlList and mainFrameList are read from that object by
     * handleInternalH5Link.
     */
    private static final String META_H5_LAUNCH_PARAM_KEY = "ddH5LaunchParams";
    public static final String META_OFFLINE_BIZ_DATA_KEY = "bizData";
    private static final String META_HOME_URL_KEY = "homeUrl";
    public static final String META_INTERCEPT_URL_KEY = "interceptUrlList";
    public static final String META_MAIN_FRAME_KEY = "mainFrameList";
    public static final String META_GLOB_MAPPING_RULES_KEY = "globMappingRules";
    public static final String META_GLOB_MAIN_FRAME_KEY = "globMainFrameList";
    // 拦截策略
    public static final String META_INTERCEPT_POLICY = "interceptPolicy";
    // Referer严格
    public static final String POLICY_REFERRER_STRICT = "referrer-strict";
    // 非安全请求全部放行
    public static final String POLICY_FREE_UNSAFE = "free-unsafe";
    // 缓存过期时间
    public static final String META_EXPIRE_TIMESTAMP = "expireTimestamp";

    /**
     * Value of the appType query parameter that, while the optimisation gray switch is open, sends
     * an h5_app_open link to the internal-H5 handler instead of handleH5Link.
     */
    public static final String APPLINK_APPTYPE_INTERNAL = "0";
    /**
     * Query key read by forceOpenInWeb; only the exact value "true" makes the link open in a web
     * page.
     */
    public static final String APPLINK_FORCE_OPEN_IN_WEB = "adrForceOpen";

    /**
     * Fallback service endpoints; wrapAppLinkFallbackServiceRequest uses the first when
     * ContactInterface reports dev mode 2 and the second for any other mode.
     */
    public static final String APPLINK_FALLBACK_SERVICE_REQUEST_ONLINE_PREV = "https://applink.dingtalk.com/api/getDemotionLink";
    public static final String APPLINK_FALLBACK_SERVICE_REQUEST_PREHUB_PREV = "https://pre-applink.dingtalk.com/api/getDemotionLink";
    public static final String APPLINK_FALLBACK_SERVICE_REQUEST_KEY_URL = "url";
    public static final String APPLINK_FALLBACK_SERVICE_REQUEST_KEY_VERSION = "version";
    public static final String APPLINK_FALLBACK_SERVICE_REQUEST_KEY_PLATFORM = "platform";
    /**
     * Seconds handleUsingAppLinkFallbackService waits for its network worker before returning the
     * result it has so far.
     */
    public static final int APPLINK_FALLBACK_SERVICE_TIMEOUT = 30; // timeout
    /**
     * Bundle key whose value "true" makes handleUsingAppLinkFallbackService skip the remote
     * service; doUsingAppLinkFallbackService sets it when the service answers with a location that
     * is itself an app link, so that link is not sent back to the service again.
     */
    public static final String OPEN_APP_DISABLE_FALLBACK_SERVICE = "disabelFallbackService";

    /**
     * Fills an AppLinkAppOpenModel for the open_app path from the uri that parse built from the
     * corpId-substituted link. A missing appId is reported with code "4" rather than "1", and the
     * context parameter is not read here.
     */
    private static void handleAppOpenModelLink(AppLinkBaseModel baseModel, Uri uri, Callback<AppLinkBaseModel> callback, Context context) {
        if (callback == null) return;
        if (baseModel == null || uri == null) {
            callback.onException(ERROR_INVALID_INPUT, "handlePageLink AppLink is null");
            return;
        }
        AppLinkAppOpenModel appOpenModel = new AppLinkAppOpenModel(baseModel);

        String appId = uri.getQueryParameter("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.onException(ERROR_VERSION_PARSE_FALLBACK, "handleAppOpenModelLink appId is Empty");
            return;
        }
        appOpenModel.setAppId(appId);
        String corpId = uri.getQueryParameter("corpId");
        appOpenModel.setCorpId(corpId);

        // Only the literal panel selects PANEL and only semi selects SEMI; any other or missing
        // value gives FULLSCREEN and GRANDE, so target=panel with panelMode=full yields PANEL with
        // GRANDE.
        AppLinkAppOpenModel.TargetType targetType =
                "panel".equals(uri.getQueryParameter("target")) ?
                        AppLinkAppOpenModel.TargetType.PANEL : AppLinkAppOpenModel.TargetType.FULLSCREEN;
        appOpenModel.setTarget(targetType);
        AppLinkAppOpenModel.PanelMode panelMode =
                "semi".equals(uri.getQueryParameter("panelMode")) ?
                        AppLinkAppOpenModel.PanelMode.SEMI : AppLinkAppOpenModel.PanelMode.GRANDE;
        appOpenModel.setPanelMode(panelMode);
        String source = uri.getQueryParameter("source");
        // Only the literal values "debug" and "trail" select DEBUG and TRIAL; any other value,
        // including a missing one, is treated as ONLINE.
        if ("debug".equals(source)) {
            appOpenModel.setSource(AppLinkAppOpenModel.SourceType.DEBUG);
        } else if ("trail".equals(source)) {
            appOpenModel.setSource(AppLinkAppOpenModel.SourceType.TRIAL);
        } else {
            appOpenModel.setSource(AppLinkAppOpenModel.SourceType.ONLINE);
        }
        appOpenModel.setDeployVersion(uri.getQueryParameter("deployVersion"));
        callback.onSuccess(appOpenModel);
    }

    /**
     * Resolves a page link to an AppLinkH5Model whose home URL is the link's url query parameter;
     * a parse error and an empty url both end in code "1".
     */
    private static void handlePageLink(AppLinkBaseModel appLinkBaseModel, Callback<AppLinkBaseModel> callback, Context context) {
        if (callback == null) return;
        if (appLinkBaseModel == null || TextUtils.isEmpty(appLinkBaseModel.getAppLink())) {
            callback.onException(ERROR_INVALID_INPUT, "handlePageLink AppLink is null");
            return;
        }
        MiniLogger.traceTask(TAG, "handleAppLink handlePageLink ", appLinkBaseModel.getAppLink());

        String url = "";
        try {
            Uri uri = Uri.parse(appLinkBaseModel.getAppLink());
            // Uri.getQueryParameter already returns a decoded value, so with this switch open the
            // value is used as returned; with it closed it is decoded a second time, turning an
            // encoded "%2520" into "%20" and then into a space.
            if (SwitchManager.isFeatureOpen("ra_6530x_applink_decode_fix_android")) {
                url = uri.getQueryParameter("url");
            } else {
                url = Uri.decode(uri.getQueryParameter("url"));
            }
        } catch (Throwable t) {
            callback.onException(ERROR_INVALID_INPUT, "handlePageLink parse error: " + t.getMessage());
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onException(ERROR_INVALID_INPUT, "handlePageLink decodeUrl is empty!");
            return;
        }

        AppLinkH5Model appLinkH5Model = new AppLinkH5Model(appLinkBaseModel);
        appLinkH5Model.setHomeUrl(url);
        callback.onSuccess(appLinkH5Model);
    }

    /**
     * Builds the client-scheme URL for an open_mini_app link by swapping the https action prefix
     * for one of two client action URLs chosen from the type parameter, leaving the rest of the
     * link, query included, intact. The model also records the raw type and miniAppId for
     * doOpenMiniAppLink.
     */
    private static void handleOpenMiniLink(AppLinkBaseModel appLinkBaseModel, Callback<AppLinkBaseModel> callback, Context context) {
        if (callback == null) return;
        if (appLinkBaseModel == null || TextUtils.isEmpty(appLinkBaseModel.getAppLink())) {
            callback.onException(ERROR_INVALID_INPUT, "handleOpenMiniLink AppLink is null");
            return;
        }
        MiniLogger.traceTask(TAG, "handleAppLink handleOpenMiniLink ", appLinkBaseModel.getAppLink());
        String miniAppType = "";
        String miniAppId = "";
        try {
            Uri uri = Uri.parse(appLinkBaseModel.getAppLink());
            miniAppType = uri.getQueryParameter("type");
            // A missing type becomes "" so the string switch below never receives null, which
            // would throw a NullPointerException.
            if (TextUtils.isEmpty(miniAppType)) {
                miniAppType = "";
            }
            miniAppId = uri.getQueryParameter("miniAppId");
        } catch (Throwable t) {
            callback.onException(ERROR_INVALID_INPUT, "handleOpenMiniLink parse error: " + t.getMessage());
            return;
        }

        int miniAppTypeInt = -1;
        // Maps the link's type string onto an internal number: "0" to 2, "1" to 0, "2" to 1 and
        // "4" to 3; anything else stays -1. For example type=1 maps to 0, which then selects the
        // open_micro_app action.
        switch (miniAppType) {
            case "0":
                miniAppTypeInt = 2;
                break;
            case "1":
                miniAppTypeInt = 0;
                break;
            case "2":
                miniAppTypeInt = 1;
                break;
            case "4":
                miniAppTypeInt = 3;
                break;
            default:
        }

        String dingtalkUrl = "";
        switch (miniAppTypeInt) {
            case 0:
            case 1:
                dingtalkUrl = "dingtalk://dingtalkclient/action/open_micro_app";
                break;
            case 2:
            case 3:
                dingtalkUrl = "dingtalk://dingtalkclient/action/open_mini_app";
                break;
            // An unknown type is rejected with code "1" while the app-open release switch is open;
            // with it closed the link is still treated as a mini app and gets the open_mini_app
            // action.
            default:
                if (GrayUtil.checkAppLinkAppOpenReleaseOpen()) {
                    callback.onException(ERROR_INVALID_INPUT, "handleOpenMiniLink parse error: miniType invalid!");
                    return;
                } else {
                    dingtalkUrl = "dingtalk://dingtalkclient/action/open_mini_app";
                }
        }

        AppLinkMiniAppModel appLinkMiniAppModel = new AppLinkMiniAppModel(appLinkBaseModel);
        // Only the exact https prefix on the online host is rewritten; the query string, including
        // miniAppId and type, is carried over unchanged.
        String dingTalkUrl = appLinkBaseModel.getAppLink().replace("https://applink.dingtalk.com/action/open_mini_app", dingtalkUrl);
        appLinkMiniAppModel.setDingtalkUrl(dingTalkUrl);
        appLinkMiniAppModel.setMiniAppType(miniAppType);
        appLinkMiniAppModel.setMiniAppId(miniAppId);
        callback.onSuccess(appLinkMiniAppModel);
    }


    /**
     * Entry point: validates the link, then does the rest inside the Runnable given to
     * ActivityUtils.createThread(TAG).start, so the result arrives through callback from there
     * rather than as a return value. A null callback makes the call a no-op, and a non-app link or
     * null context fails at once with code "1".
     */
    public static void parse(final String appLink, final Context context, final Callback<AppLinkBaseModel> callback) {
        if (callback == null) {
            return;
        }
        if (!isAppLink(appLink) || context == null) {
            callback.onException(ERROR_INVALID_INPUT, "appLink or context is null");
            return;
        }

        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                // Routing below and handleAppOpenModelLink read from this corpId-substituted link;
                // the other handlers re-parse baseModel.getAppLink() instead.
                String originAppLink = replaceCorpIdIfNeed(appLink, context);
                Uri uri = Uri.parse(originAppLink);
                // The page path is taken from the first non-empty of pathMobile, pathAndroid and
                // path.
                String path = uri.getQueryParameter("pathMobile");
                if (TextUtils.isEmpty(path)) {
                    path = uri.getQueryParameter("pathAndroid");
                }
                if (TextUtils.isEmpty(path)) {
                    path = uri.getQueryParameter("path");
                }
                if (!TextUtils.isEmpty(path)) {
                    // The path is percent-encoded before the corpId substitution and decoded after
                    // it, so the value stored on the model ends as plain decoded text.
                    String encode = Uri.encode(path);
                    encode = replaceCorpIdIfNeed(encode, context);
                    encode = Uri.decode(encode);
                    path = encode;
                }
                String minVersion = "";
                // With the optimisation switch open, minVersionAndroid and then minVersion are
                // tried; if that gives nothing, or the switch is closed, min_v_android and then
                // min_v are used. The Android-specific key wins in both pairs.
                if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android")) {
                    minVersion = uri.getQueryParameter("minVersionAndroid");
                    if (TextUtils.isEmpty(minVersion)) {
                        minVersion = uri.getQueryParameter("minVersion");
                    }
                }
                if (TextUtils.isEmpty(minVersion)) {
                    minVersion = uri.getQueryParameter("min_v_android");
                    String minVer = uri.getQueryParameter("min_v");
                    if (TextUtils.isEmpty(minVersion)) {
                        minVersion = minVer;
                    }
                }
                String version = ActivityUtils.getAppVersion(null);
                // The minimum version is enforced only while this switch is open; with it closed
                // the value is just stored on the model. When enforced, a link whose minimum
                // StringHelper.isVersionGreater reports as above the running app version stops
                // here with code "3" and no model.
                if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android")) {
                    if (StringHelper.isVersionGreater(minVersion, version)) {
                        //当前Android版本低于applink要求的版本
                        callback.onException(ERROR_INVALID_VERSION, "appLink minVersion error!");
                        return;
                    }
                }
                String fallbackUrl = uri.getQueryParameter("fallbackUrl");
                // The base model is created from the link exactly as passed in, before corpId
                // substitution, and carries path, minVersion and fallbackUrl into the chosen
                // handler.
                AppLinkBaseModel baseModel = new AppLinkH5Model(appLink);
                baseModel.setPath(path);
                baseModel.setMinVersion(minVersion);
                baseModel.setFallbackUrl(fallbackUrl);

                // Routes by URL path. Order matters: the h5_app_open check with appType "0" must
                // come before the general h5_app_open branch, or those links would reach
                // handleH5Link. mini_program_open links are reported straight away as an
                // AppLinkMiniAppModel with no client URL set here, which doOpenMiniAppLink then
                // opens as a web page.
                if (TextUtils.equals("/page/mini_program_open", uri.getPath())) {
                    trace("handleAppLink mini_program_open ", originAppLink);
                    callback.onSuccess(new AppLinkMiniAppModel(baseModel));
                } else if (GrayUtil.checkImmerseFullScreenOpen() && GrayUtil.checkImmerseMiniOpen()
                        && TextUtils.equals("/action/open_mini_app", uri.getPath())) {
                    trace("handleAppLink open_mini_app url: ", originAppLink);
                    handleOpenMiniLink(baseModel, callback, context);
                } else if (GrayUtil.checkImmerseFullScreenOpen() && TextUtils.equals("/page/link", uri.getPath())) {
                    trace("handleAppLink page_link url: ", originAppLink);
                    handlePageLink(baseModel, callback, context);
                } else if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android")
                        && TextUtils.equals("/page/h5_app_open", uri.getPath()) &&
                        APPLINK_APPTYPE_INTERNAL.equals(uri.getQueryParameter("appType"))) {
                    trace("handleAppLink internal_h5_app_open ", originAppLink);
                    handleInternalH5Link(baseModel, callback);
                } else if (TextUtils.equals("/page/h5_app_open", uri.getPath())) {
                    trace("handleAppLink h5_app_open ", originAppLink);
                    handleH5Link(baseModel, callback, context);
                } else if (TextUtils.equals("/page/internal_h5_app_open", uri.getPath())) {
                    trace("handleAppLink internal_h5_app_open ", originAppLink);
                    handleInternalH5Link(baseModel, callback);
                } else if (GrayUtil.checkAppLinkAppOpenReleaseOpen() && TextUtils.equals("/action/open_app", uri.getPath())) {
                    trace("handleAppLink app_open ", originAppLink);
                    handleAppOpenModelLink(baseModel, uri, callback, context);
                } else if (GrayUtil.checkAppLinkAppOpenReleaseOpen()) {
                    callback.onException(ERROR_VERSION_PARSE_FALLBACK, "applink parse path not find!");
                    trace("applink parse path not find! ", originAppLink);
                }
            }
        });
    }

    /**
     * Accepts http or https links on the online applink host, or on the pre-release host when
     * ContactInterface dev mode is not 2, whose path is one of the supported routes. The immersive
     * and app-open paths count only while their gray switches are open, and
     * RuntimeConstants.sAppLinkPathsList supplies the extra app-open paths. Any parse exception
     * returns false.
     */
    public static boolean isAppLink(String appLink) {
        if (TextUtils.isEmpty(appLink)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(appLink);
            if (uri != null && (TextUtils.equals("http", uri.getScheme())
                    || TextUtils.equals("https", uri.getScheme()))) {
                if ("applink.dingtalk.com".equals(uri.getHost()) ||
                        (ContactInterface.getInterfaceImpl().getDevModeV2() != 2 && "pre-applink.dingtalk.com".equals(uri.getHost()))) {
                    if (TextUtils.equals("/page/mini_program_open", uri.getPath())) {
                        return true;
                    }
                    if (TextUtils.equals("/page/h5_app_open", uri.getPath())) {
                        return true;
                    }
                    if (TextUtils.equals("/page/internal_h5_app_open", uri.getPath())) {
                        return true;
                    }
                    if (GrayUtil.checkImmerseFullScreenOpen() && GrayUtil.checkImmerseMiniOpen()
                            && TextUtils.equals("/action/open_mini_app", uri.getPath())) {
                        return true;
                    }
                    if (GrayUtil.checkImmerseFullScreenOpen() && TextUtils.equals("/page/link", uri.getPath())) {
                        return true;
                    }
                    if (GrayUtil.checkAppLinkAppOpenReleaseOpen() &&
                            RuntimeConstants.sAppLinkPathsList != null &&
                            RuntimeConstants.sAppLinkPathsList.contains(uri.getPath())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 去掉 url 中的 fragment 和 query 部分
     */
    public static String clearQueryAndFragment(Uri uri) {
        // Setting an empty fragment drops the '#' part from toString, so a link ending in ?x=1#top
        // comes back with scheme, authority and path only. Returns null for a null uri or if
        // building throws.
        if (uri == null) {
            return null;
        }
        try {
            return uri.buildUpon().clearQuery().fragment("").toString();
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    /**
     * Empty or null input is returned as given; otherwise the result of the Uri overload is
     * returned, and that result can be null.
     */
    public static String clearQueryAndFragment(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return clearQueryAndFragment(Uri.parse(url));
        } catch (Exception e) {
            //ignore
        }
        return url;
    }

    /**
     * Resolves an h5_app_open link to a home URL by appType: 2 and 1 look the micro app up through
     * OAInterface, 4 asks for a link-app home page by numeric id, and any other value, including a
     * missing appType parsed as 0, fails with code "1". For types 1 and 2, when the auth-page
     * release switch is open and MiniappRuntime opens an authorisation page instead, the result is
     * onException with code "immerse_open_auth_page" and no model.
     */
    private static void handleH5Link(final AppLinkBaseModel appLinkBaseModel, final Callback<AppLinkBaseModel> callback, final Context context) {
        if (callback == null) return;
        if (appLinkBaseModel == null || TextUtils.isEmpty(appLinkBaseModel.getAppLink())) {
            callback.onException(ERROR_INVALID_INPUT, "AppLink is null");
            return;
        }

        MiniLogger.traceTask(TAG, "handleAppLink open h5_app ", appLinkBaseModel.getAppLink());
        Uri uri = Uri.parse(appLinkBaseModel.getAppLink());

        final String appId = uri.getQueryParameter("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.onException(ERROR_INVALID_INPUT, "appId is null");
            return;
        }
        final AppLinkH5Model appLinkModel = new AppLinkH5Model(appLinkBaseModel);
        appLinkModel.setAppId(appId);

        final String appType = uri.getQueryParameter("appType");
        final int appTypeInt = LongParser.parseInt(appType, 0);
        final String corpId = uri.getQueryParameter("corpId");
        appLinkModel.setAppType(appTypeInt);
        appLinkModel.setCorpId(corpId);
        switch (appTypeInt) {
            case 2: {
                // Looks the app up by corpId and appId first and, when that finds nothing, tries
                // appId as an agent id.
                MicroAPPObject microApp = OAInterface.getInterfaceImpl().getMicroAppByAppId(corpId, appId);
                if (microApp == null) {
                    microApp = OAInterface.getInterfaceImpl().getMicroAppByAgentId(appId);
                }
                if (GrayUtil.checkAppAuthPageReleaseOpen()
                        && MiniappRuntime.getInstance().tryOpenAppAuthPage(appLinkBaseModel.getAppLink(), context, corpId, null)) {
                    callback.onException("immerse_open_auth_page", "openAppAuthPage is true");
                } else {
                    String imApi = OAInterface.getInterfaceImpl().getMicroAppHomePage(microApp);
                    // The link's path, if any, replaces the home page's path and query through
                    // replacePathIfNeed.
                    String homeUrl = replacePathIfNeed(imApi, appLinkBaseModel.getPath());
                    appLinkModel.setHomeUrl(homeUrl);
                    callback.onSuccess(appLinkModel);
                }
                break;
            }
            case 1:
                // A real corpId allows a direct lookup; an empty value or the unreplaced $CORPID$
                // placeholder means the organisation must be found from the organisations that
                // have opened this app, which OAInterface returns through a callback.
                if (!TextUtils.isEmpty(corpId) && !TextUtils.equals(URL_PLACEHOLDER_CORP_ID, corpId)) {
                    if (GrayUtil.checkAppAuthPageReleaseOpen()
                            && MiniappRuntime.getInstance().tryOpenAppAuthPage(appLinkBaseModel.getAppLink(), context, corpId, null)) {
                        callback.onException("immerse_open_auth_page", "openAppAuthPage is true");
                    } else {
                        MicroAPPObject microApp = OAInterface.getInterfaceImpl().getMicroAppByAppId(corpId, appId);
                        String imApi = OAInterface.getInterfaceImpl().getMicroAppHomePage(microApp);
                        String homeUrl = replacePathIfNeed(imApi, appLinkBaseModel.getPath());
                        appLinkModel.setHomeUrl(homeUrl);
                        callback.onSuccess(appLinkModel);
                    }
                } else {
                    OAInterface.getInterfaceImpl().getOrgListByMiniAppId(appId, new DataCallback<List<Long>>() {
                        @Override
                        public void onDataReceived(List<Long> oidList) {
                            // No organisation has opened the app, so there is no corpId to resolve
                            // and the request fails with code "1".
                            if (oidList == null || oidList.isEmpty()) {
                                MiniLogger.traceTask(TAG, "oidList is null");
                                callback.onException(ERROR_INVALID_INPUT, "corpId is null and non-enterprise has opened app");
                            } else {
                                // With exactly one organisation its corpId is fetched, and that
                                // corpId is written to the model together with the home URL.
                                if (oidList.size() == 1) {
                                    long oid = LongParser.toLong(oidList.get(0));
                                    OAInterface.getInterfaceImpl().getCorpIdByOid(oid,
                                            new DataCallback<String>() {
                                                @Override
                                                public void onDataReceived(String corpId) {
                                                    if (TextUtils.isEmpty(corpId)) {
                                                        callback.onException(ERROR_OA_DATA, "getCorpIdByOid() corpId is null");
                                                        return;
                                                    }
                                                    MicroAPPObject microApp = OAInterface.getInterfaceImpl().getMicroAppByAppId(corpId, appId);
                                                    if (microApp != null) {
                                                        String homeUrl = replacePathIfNeed(microApp.homepage, appLinkBaseModel.getPath());
                                                        MiniLogger.traceTask(TAG, "open appLink corpId=", corpId, " appId=", appId, " homeUrl=", homeUrl);
                                                        appLinkModel.setCorpId(corpId);
                                                        appLinkModel.setHomeUrl(homeUrl);
                                                        callback.onSuccess(appLinkModel);
                                                    } else {
                                                        callback.onException(ERROR_OA_DATA, "getMicroAppByAppId() microAPPObject is null");
                                                    }
                                                }

                                                @Override
                                                public void onProgress(Object data, int progress) {

                                                }

                                                @Override
                                                public void onException(String code, String reason) {
                                                    callback.onException(code, reason);
                                                }
                                            });
                                } else {
                                    // With several organisations the user chooses one.
                                    // Organisations whose name lookup returns null are left out,
                                    // and orgNameList and orgIdList are filled together so each
                                    // dialog index maps back to the matching id.
                                    final List<String> orgNameList = new ArrayList<>();
                                    final List<Long> orgIdList = new ArrayList<>();
                                    for (Long oid : oidList) {
                                        String orgName = getOrgNameByOrgId(oid);
                                        if (orgName != null) {
                                            orgNameList.add(orgName);
                                            orgIdList.add(oid);
                                        }
                                    }

                                    // Android dialogs must be shown from the UI thread, so the
                                    // dialog is built and shown inside a Runnable posted through
                                    // CallbackUtils.runOnUiThread.
                                    CallbackUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Single-element array so the anonymous listeners can
                                            // change the selected index; it starts at 0 to match
                                            // the preselected first item and changes only when the
                                            // user taps another item.
                                            final int[] orgIndex = {0};
                                            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
                                            builder.setTitle(StringResolver.getString(R.string.dt_contact_smart_device_choose_org_title))
                                                    .setSingleChoiceItems(orgNameList.toArray(new String[orgNameList.size()]), 0,
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    orgIndex[0] = which;
                                                                }
                                                            })
                                                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // If every name lookup failed, orgIdList is empty
                                                            // and the first id of the original list is used; for
                                                            // ids [11, 12] with no resolvable names the lookup
                                                            // goes on with 11.
                                                            long oid = LongParser.toLong(orgIdList.isEmpty() ? oidList.get(0) : orgIdList.get(orgIndex[0]));
                                                            OAInterface.getInterfaceImpl().getCorpIdByOid(oid,
                                                                    new DataCallback<String>() {
                                                                        @Override
                                                                        public void onDataReceived(String corpId) {
                                                                            MicroAPPObject microApp = OAInterface.getInterfaceImpl().getMicroAppByAppId(corpId, appId);
                                                                            if (microApp != null) {
                                                                                String homeUrl = replacePathIfNeed(microApp.homepage, appLinkBaseModel.getPath());
                                                                                MiniLogger.traceTask(TAG, "open appLink corpId=", corpId, " appId=", appId, " homeUrl=", homeUrl);
                                                                                appLinkModel.setHomeUrl(homeUrl);
                                                                                callback.onSuccess(appLinkModel);
                                                                            } else {
                                                                                callback.onException(ERROR_OA_DATA, "getMicroAppByAppId() microAPPObject is null");
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onProgress(Object data, int progress) {

                                                                        }

                                                                        @Override
                                                                        public void onException(String code, String reason) {
                                                                            callback.onException(code, reason);
                                                                        }
                                                                    });
                                                        }
                                                    }).show();

                                        }
                                    });

                                }
                            }
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }

                        @Override
                        public void onException(String code, String reason) {
                            callback.onException(code, reason);
                        }
                    });
                }
                break;
            case 4:
                long linkAppId;
                // Link apps are addressed by a numeric id; a non-numeric appId fails with code "1"
                // and leaves the switch through break before any request is made.
                try {
                    linkAppId = Long.parseLong(appId);
                } catch (NumberFormatException e) {
                    callback.onException(ERROR_INVALID_INPUT, "appId is invalid");
                    break;
                }
                OAInterface.getInterfaceImpl().getLinkAppHomePage(context, linkAppId, new DataCallback<String>() {
                    @Override
                    public void onDataReceived(String homeUrl) {
                        // The home URL from OAInterface goes through replacePathIfNeed the same
                        // way as for the other app types.
                        homeUrl = replacePathIfNeed(homeUrl, appLinkBaseModel.getPath());
                        appLinkModel.setHomeUrl(homeUrl);
                        callback.onSuccess(appLinkModel);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                });
                break;
            default:
                callback.onException(ERROR_INVALID_INPUT, "unknown appType");
                break;
        }
    }

    /**
     * Builds an AppLinkInternalH5Model from the app's offline launch params. A link without a mini
     * app id, or an app without launch params, still succeeds, just with no home URL, so
     * doOpenInternalAppLink later opens the link itself. Otherwise homeUrl with the link's path
     * applied and the intercept and main-frame URL lists are taken from the launch params, and
     * missing lists become empty.
     */
    private static void handleInternalH5Link(final AppLinkBaseModel appLinkModel, final Callback<AppLinkBaseModel> callback) {
        if (callback == null) return;
        if (appLinkModel == null || TextUtils.isEmpty(appLinkModel.getAppLink())) {
            callback.onException(ERROR_INVALID_INPUT, "AppLink is null");
            return;
        }

        AppLinkInternalH5Model internalH5Model = new AppLinkInternalH5Model(appLinkModel);
        Uri uri = Uri.parse(appLinkModel.getAppLink());
        String miniAppId = uri.getQueryParameter("miniAppId");
        // With the optimisation switch open, appId is accepted when miniAppId is absent.
        if (SwitchManager.isGrayOpen("ga_6525x_applink_opt_android") && TextUtils.isEmpty(miniAppId)) {
            miniAppId = uri.getQueryParameter("appId");
        }
        if (TextUtils.isEmpty(miniAppId)) {
            callback.onSuccess(internalH5Model);
            return;
        }
        internalH5Model.setMiniAppId(miniAppId);

        JSONObject h5LaunchParams = getH5LaunchParams(miniAppId);
        if (h5LaunchParams == null) {
            callback.onSuccess(internalH5Model);
            return;
        }
        String homeUrl = h5LaunchParams.getString(META_HOME_URL_KEY);
        homeUrl = replacePathIfNeed(homeUrl, appLinkModel.getPath());
        internalH5Model.setHomeUrl(homeUrl);

        // The lists are copied into new ArrayLists, so the model holds its own mutable lists
        // rather than the arrays built from the JSON.
        List<String> offlineList = new ArrayList<>(H5Utils.toStringArray(H5Utils.getJSONArray(h5LaunchParams,
                META_INTERCEPT_URL_KEY, new JSONArray())));
        List<String> frameList = new ArrayList<>(H5Utils.toStringArray(H5Utils.getJSONArray(h5LaunchParams,
                META_MAIN_FRAME_KEY, new JSONArray())));
        internalH5Model.setOfflineList(offlineList);
        internalH5Model.setFrameList(frameList);
        callback.onSuccess(internalH5Model);
    }

    /**
     * Looks the app model up through TheOneAppUtils.getAllAppModel and delegates to the AppModel
     * overload.
     */
    public static JSONObject getH5LaunchParams(String appId) {
        AppModel appModel = TheOneAppUtils.getAllAppModel(appId);
        return getH5LaunchParams(appModel);
    }

    /**
     * Returns the ddH5LaunchParams object from the container's launch params, or null when the
     * model, its app info, its container info or that object is missing or empty, so callers see
     * either null or a non-empty object.
     */
    public static JSONObject getH5LaunchParams(AppModel appModel) {
        if (appModel == null) {
            return null;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        ContainerModel containerModel = appModel.getContainerInfo();
        if (appInfoModel == null || containerModel == null) {
            return null;
        }
        JSONObject launchParams = containerModel.getLaunchParams();
        JSONObject offlineBiz = H5Utils.getJSONObject(launchParams, META_H5_LAUNCH_PARAM_KEY, new JSONObject());
        if (offlineBiz == null || offlineBiz.isEmpty()) {
            return null;
        }
        return offlineBiz;
    }

    /**
     * Opens the resolved home URL in a web page, or the original link when none was resolved, and
     * then calls prepareMiniRes in either case. While the app-open release switch is open, the
     * home URL's corpId placeholder is replaced first, using the application context from
     * AppContextHolder.
     */
    public static void doOpenInternalAppLink(Context context, AppLinkInternalH5Model model) {
        String appId = model.getMiniAppId();
        String homeUrl = model.getHomeUrl();
        if (GrayUtil.checkAppLinkAppOpenReleaseOpen()) {
            homeUrl = replaceCorpIdIfNeed(homeUrl, AppContextHolder.getInstance().getContext());
        }
        if (!TextUtils.isEmpty(homeUrl)) {
            RuntimeNavigatorUtil.openAppLinkInWebPage(context, homeUrl);
        } else {
            RuntimeNavigatorUtil.openAppLinkInWebPage(context, model.getAppLink());
        }
        prepareMiniRes(context, appId);
    }

    /**
     * Downloads the app's resources through H5OfflineResHandler and, once a non-null AppModel
     * arrives, pre-parses its package with PackageParseUtils; failures are only traced.
     */
    public static void prepareMiniRes(Context context, String appId) {
        //预下载小程序
        H5OfflineResHandler.prepare(context, appId, new Callback<AppModel>() {
            @Override
            public void onSuccess(AppModel appModel) {
                if (appModel != null) {
                    trace("prepare success appId=", appModel.getAppId());
                    //预解析小程序
                    PackageParseUtils.preParsePackage(appModel);
                }
            }

            @Override
            public void onProgress(AppModel data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                trace("prepare fail code=", code, " reason=", reason);

            }
        });
    }

    /**
     * Substitutes the current organisation's corpId into the link. With the auth-page release
     * switch open, OAInterface.replaceUrlHolder does it unless the
     * hybrid_enable_replace_corpid_holder feature is off or no current corpId is found, and then
     * the link comes back unchanged. With the switch closed, MiniAppUtil.replaceEncodedUrl
     * replaces the $CORPID$ placeholder, and only when a context is given. Empty links are
     * returned as they are.
     */
    public static String replaceCorpIdIfNeed(String appLink, Context context) {
        if (GrayUtil.checkAppAuthPageReleaseOpen() && !TextUtils.isEmpty(appLink)) {
            if (!RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_replace_corpid_holder", true)) {
                return appLink;
            }
            String curCorpId = OAInterface.getInterfaceImpl().getCorpIdByOid(OAInterface.getInterfaceImpl().getCurrentOrgId(context));
            if (!TextUtils.isEmpty(curCorpId)) {
                return OAInterface.getInterfaceImpl().replaceUrlHolder(appLink, curCorpId);
            }
        } else {
            if (!TextUtils.isEmpty(appLink) && context != null) {
                long currentOrgId = OAInterface.getInterfaceImpl().getCurrentOrgId(context);
                String encodeAppLink = MiniAppUtil.replaceEncodedUrl(appLink, URL_PLACEHOLDER_CORP_ID, OAInterface.getInterfaceImpl().getCorpIdByOid(currentOrgId));
                appLink = encodeAppLink;
            }
        }
        return appLink;
    }


    /**
     * Grafts a path onto a base URL: scheme and authority come from the base, path and query from
     * path, and the base's own path, query and fragment are dropped. A base with authority h:8080,
     * path /index and query x=1 plus path "/detail?id=7" gives the same scheme with h:8080,
     * /detail and id=7. A base on the QR host is first replaced by its url parameter, null if
     * missing. An empty path keeps the url, as does a building failure.
     */
    private static String replacePathIfNeed(String url, String path) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if ("qr.dingtalk.com".equals(uri.getHost())) {
                url = uri.getQueryParameter("url");
            }
            if (!TextUtils.isEmpty(path)) {
                try {
                    Uri uriBaseUrl = Uri.parse(url);
                    Uri uriPath = Uri.parse(path);
                    url = Uri.EMPTY.buildUpon()
                            .scheme(uriBaseUrl.getScheme()) //使用原始 scheme
                            .authority(uriBaseUrl.getAuthority())//使用原始 host， 端口等
                            .encodedPath(uriPath.getEncodedPath())//使用 path 中的路径部分
                            .encodedQuery(uriPath.getEncodedQuery()) //使用 path 中的 query 参数
                            .build()
                            .toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    /**
     * Returns the organisation name for an id by way of its corpId, or null when no org info is
     * found or any step throws, a null id included.
     */
    private static String getOrgNameByOrgId(Long oid) {
        try {
            String corpId = OAInterface.getInterfaceImpl().getCorpIdByOid(oid.longValue());
            OrgMicroAPPObject orgInfo = OAInterface.getInterfaceImpl().getOrgInfoByCorpId(corpId);
            if (orgInfo != null) {
                return orgInfo.orgName;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the offline-H5 feature switch and traces when it is off.
     */
    public static boolean enableH5Offline() {
        boolean enable = SwitchManager.isFeatureOpen("ra_6526x_h5_offline_android");
        if (!enable) {
            trace("ra_6526x_h5_offline_android = false");
        }
        return enable;
    }

    /**
     * True in any Doraemon running mode other than release, and in release only while the
     * third-party offline gray switch is open.
     */
    public static boolean enableH5OfflineThirdPart() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE || SwitchManager.isGrayOpen("ga_655x_h5_offline_third_part_android");
    }

    /**
     * Returns the developer version from the app info, or null when the model or its app info is
     * missing.
     */
    public static String getAppNickVersion(AppModel appModel) {
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return null;
        }
        return appModel.getAppInfoModel().getDeveloperVersion();
    }

    public static void trace(Object... msg) {
        MiniLogger.traceApp(TAG, msg);
    }

    /**
     * Tries in order: the resolved home URL, after corpId substitution while the app-open release
     * switch is open; the link's fallbackLink parameter while that feature switch is open; an
     * error toast while the empty-home-URL switch is open; and finally the raw link in a web page.
     * Only the first branch that applies runs.
     */
    public static void doOpenH5OpenAppLink(Context context, AppLinkH5Model appLinkH5Model) {
        String homeUrl = appLinkH5Model.getHomeUrl();
        if (GrayUtil.checkAppLinkAppOpenReleaseOpen()) {
            homeUrl = replaceCorpIdIfNeed(homeUrl, context);
        }
        if (!TextUtils.isEmpty(homeUrl)) {
            RuntimeNavigatorUtil.openAppLinkInWebPage(context, homeUrl);
        } else if (SwitchManager.isFeatureOpen("ra_7010x_opt_applink_fallback_android") && tryOpenFallbackLink(context, appLinkH5Model)) {
            trace("doOpenH5OpenAppLink :open with fallbackLink!");
        } else if (SwitchManager.isFeatureOpen("ra_6550x_applink_homeurl_empty_android")) {
            ActivityUtils.showToast(R.string.dt_applink_openapp_error);
            trace("doOpenH5OpenAppLink homeUrl is empty!");
        } else {
            RuntimeNavigatorUtil.openAppLinkInWebPage(context, appLinkH5Model.getAppLink());
        }
    }

    /**
     * Reads the fallbackLink query parameter, which differs from the fallbackUrl parameter that
     * parse stores, and opens it in a web page. Returns true only when that parameter is present;
     * parse errors and a missing parameter return false.
     */
    public static boolean tryOpenFallbackLink(Context context, AppLinkH5Model appLinkH5Model) {
        if (appLinkH5Model != null && !TextUtils.isEmpty(appLinkH5Model.getAppLink())) {
            try {
                String fallbackLink = Uri.parse(appLinkH5Model.getAppLink()).getQueryParameter("fallbackLink");
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(fallbackLink)) {
                    bundle.putString("url", fallbackLink);
                    RuntimeNavigatorUtil.openWebPage(context, bundle);
                    return true;
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return false;
    }

    /**
     * Opens the client URL built by handleOpenMiniLink through RuntimeNavigator, marking the
     * bundle as coming from an app link while checkFixMiniTypeCheck is on; a model without that
     * URL is opened as a web page instead.
     */
    public static void doOpenMiniAppLink(Context context, AppLinkMiniAppModel appLinkMiniAppModel) {
        String dingtalkUrl = appLinkMiniAppModel.getDingtalkUrl();
        if (!TextUtils.isEmpty(dingtalkUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", dingtalkUrl);
            if (GrayUtil.checkFixMiniTypeCheck()) {
                bundle.putBoolean("mini_app_open_from_applink", true);
            }
            RuntimeNavigator.open(context, bundle);
        } else {
            RuntimeNavigatorUtil.openAppLinkInWebPage(context, appLinkMiniAppModel.getAppLink());
        }
    }

    /**
     * Opens a fallback location for an app link and returns whether something was opened. An
     * unexpired cache entry for the corpId-substituted link is used first. A bundle flagged with
     * OPEN_APP_DISABLE_FALLBACK_SERVICE bypasses the service: immersive URLs return false and
     * others open as a web page. Otherwise the request runs on the NETWORK executor while the
     * calling thread blocks on the latch.
     */
    public static boolean handleUsingAppLinkFallbackService(final Context context, final String url, final Bundle finalBundle) {
        final String appLinkUrl = replaceCorpIdIfNeed(url, context);
        AppLinkFallbackCacheManager.CacheObject cache = StatisticsAppLinkFallbackCacheManager.getInstance().load(appLinkUrl);
        // The cache expiry is an absolute time in milliseconds, written by
        // doUsingAppLinkFallbackService; an entry at or past its expiry is ignored and the service
        // is asked again.
        if (cache != null && cache.expireTimeStamp > System.currentTimeMillis()) {
            Bundle bundle = new Bundle();
            bundle.putString("url", cache.value);
            LightAppRuntimeReverseInterfaceImpl.getInterfaceImpl().navToCommonWebView(context, bundle);
            trace("handleUsingAppLinkFallbackService, use cache, url: ", appLinkUrl, ", cache.value: ", cache.value);
            return true;
        }
        if (finalBundle != null) {
            if ("true".equals(finalBundle.getString(OPEN_APP_DISABLE_FALLBACK_SERVICE))) {
                if (ImmerseCtnrUtils.checkUrlForImmerse(appLinkUrl)) {
                    return false;
                }
                RuntimeNavigatorUtil.openAppLinkInWebPage(context, url);
                return true;
            }
        }

        // One-element array so the worker Runnable can hand its result back; it stays false until
        // the worker stores a value.
        final Boolean[] res = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        ExecutorUtils.runNotOnMain(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                res[0] = doUsingAppLinkFallbackService(context, appLinkUrl, finalBundle);
                countDownLatch.countDown();
            }
        });
        try {
            // Waits at most APPLINK_FALLBACK_SERVICE_TIMEOUT seconds; after a timeout or
            // interruption the method returns whatever res holds at that moment, which is false if
            // the worker has not finished.
            countDownLatch.await(AppLinkUtil.APPLINK_FALLBACK_SERVICE_TIMEOUT, TimeUnit.SECONDS); //timeout
        } catch (Throwable ex) {
            //ignore
        }
        return res[0];
    }

    /**
     * Calls the fallback service and navigates to the location it returns. The response must be
     * JSON with success true and a non-empty data.location; otherwise, or on any exception, false
     * is returned. The HTTP client is closed in finally on every path.
     */
    private static boolean doUsingAppLinkFallbackService(Context context, String url, Bundle bundle) {
        HttpUriRequest request = wrapAppLinkFallbackServiceRequest(url);
        String location = "";
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("");
        try {
            HttpResponse httpResponse = httpClient.execute(request);
            String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            trace("doUsingAppLinkFallbackService , url", url, " content: ", content);

            JSONObject contentJSONObj = JSONObject.parseObject(content);
            if (contentJSONObj != null) {
                boolean success = contentJSONObj.getBooleanValue("success");
                String message = contentJSONObj.getString("message");
                JSONObject contentData = contentJSONObj.getJSONObject("data");
                Long cacheTime = 0L;
                if (contentData != null && !contentData.isEmpty()) {
                    location = contentData.getString("location");
                    cacheTime = contentData.getLongValue("cacheTime");
                }
                if (success && !TextUtils.isEmpty(location)) {
                    // data.cacheTime is in seconds: 600 stores an expiry of now plus 600000 ms,
                    // keyed by the same substituted link that handleUsingAppLinkFallbackService
                    // loads with. Zero or a missing value means the answer is not cached.
                    if (cacheTime > 0) {
                        //cacheTime为秒，expireTimeStamp 为毫秒
                        long expireTimeStamp = System.currentTimeMillis() + cacheTime * 1000;
                        StatisticsAppLinkFallbackCacheManager.getInstance().save(url, location, expireTimeStamp); //save AppLinkFallbackCache
                        trace("doUsingAppLinkFallbackService AppLinkFallbackCache save : url: ", url, ", location: ", location, ", cacheTime: ", cacheTime);
                    }

                    Bundle bdl = new Bundle();
                    bdl.putString("url", location);
                    if (isAppLink(location)) {
                        bdl.putString(OPEN_APP_DISABLE_FALLBACK_SERVICE, "true");
                    }
                    LightAppRuntimeReverseInterfaceImpl.getInterfaceImpl().navToCommonWebView(context, bdl);
                    trace("doUsingAppLinkFallbackService navToCommonWebView : url: ", url, ", location: ", location);
                    return true;
                }
            }
        } catch (Throwable ex) {
            trace("doUsingAppLinkFallbackService catch: ", ex.getMessage());
        } finally {
            httpClient.close();
        }
        return false;
    }

    /**
     * Builds the GET request: the endpoint depends on dev mode, and the link, the app version from
     * MiniDXWidgetUtil and the platform android are appended as query parameters, which
     * Uri.Builder percent-encodes. Returns null if anything throws.
     */
    private static HttpUriRequest wrapAppLinkFallbackServiceRequest(String url) {
        HttpUriRequest request = null;
        try {
            boolean isOnline = ContactInterface.getInterfaceImpl().getDevModeV2() == 2;
            String baseUrl = isOnline ? AppLinkUtil.APPLINK_FALLBACK_SERVICE_REQUEST_ONLINE_PREV :
                    AppLinkUtil.APPLINK_FALLBACK_SERVICE_REQUEST_PREHUB_PREV;
            Uri baseUri = Uri.parse(baseUrl);

            Uri uri = baseUri.buildUpon()
                    .appendQueryParameter(AppLinkUtil.APPLINK_FALLBACK_SERVICE_REQUEST_KEY_URL, url)
                    .appendQueryParameter(AppLinkUtil.APPLINK_FALLBACK_SERVICE_REQUEST_KEY_VERSION, MiniDXWidgetUtil.getDDApplicationVersion())
                    .appendQueryParameter(AppLinkUtil.APPLINK_FALLBACK_SERVICE_REQUEST_KEY_PLATFORM, "android")
                    .build();
            String serviceUrl = uri.toString();
            request = MiniAppRequestUtil.getRequest(serviceUrl, "GET");
        } catch (Throwable tx) {
            //ignore
        }
        return request;
    }

    /**
     * Requests the app manifest for an open_app model, and only its failure callback acts: error
     * code "11" while the app-open release switch is open hands the link and the caller's bundle
     * to handleUsingAppLinkFallbackService. A null model or link returns without any request.
     */
    public static void doOpenAppManifestModelLink(final Context context, final AppLinkAppOpenModel openModel, final Bundle finalBundle) {
        if (openModel == null) {
            return;
        }
        String oriAppLink = openModel.getAppLink();
        if (oriAppLink == null) {
            return;
        }

        AppManifestParseUtil.requestAppManifestModel(openModel, null,
                new Callback<AppManifestModel>() {
                    @Override
                    public void onSuccess(AppManifestModel data) {

                    }

                    @Override
                    public void onProgress(AppManifestModel data, int progress) {

                    }

                    @Override
                    public void onException(String code, String msg) {

                        if (GrayUtil.checkAppLinkAppOpenReleaseOpen()
                                && "11".equals(code)) {
                            if (handleUsingAppLinkFallbackService(context, openModel.getAppLink(), finalBundle)) {
                                trace("doOpenAppManifestModelLink ERROR_APP_MANIFEST_MODEL_REQUEST");
                            }
                        }
                    }
                });
    }

    /**
     * Returns the appId query parameter of a valid app link, "" for anything else or on parse
     * failure, and null when a valid link has no appId.
     */
    public static String getAppIdFromAppLink(String appLinkUrl) {
        String appId = "";
        if (!TextUtils.isEmpty(appLinkUrl) && isAppLink(appLinkUrl)) {
            try {
                Uri uri = Uri.parse(appLinkUrl);
                appId = uri.getQueryParameter("appId");
            } catch (Throwable th) {
                appId = "";
                //ignore
            }
        }
        return appId;
    }

    /**
     * Traces the type mismatch and commits it to RuntimeStatistics; nothing is opened.
     */
    public static void reportMiniTypeProtocolError(final String miniAppId, final boolean isAppLink, final String appType) {
        trace("reportMiniTypeProtocolError, miniAppId:", miniAppId, ", isAppLink ", isAppLink, ", appType", appType);
        RuntimeStatistics.commitMiniAppTypeCheckError(miniAppId, isAppLink, appType);
    }

    /**
     * Opens the link in a web page when its adrForceOpen parameter is exactly "true", after
     * forcing the authority to the online applink host, so a pre-release link is opened there with
     * scheme, path and query kept. The contains check skips parsing for links without the key, and
     * a missing parameter or any exception returns false.
     */
    public static boolean forceOpenInWeb(Context context, String appLinkUrl) {
        if (!TextUtils.isEmpty(appLinkUrl) && appLinkUrl.contains(APPLINK_FORCE_OPEN_IN_WEB)) {
            try {
                Uri uri = Uri.parse(appLinkUrl);
                String forceOpen = uri.getQueryParameter(APPLINK_FORCE_OPEN_IN_WEB);
                if (forceOpen.equals("true")) {
                    RuntimeNavigatorUtil.openAppLinkInWebPage(context, uri.buildUpon().authority("applink.dingtalk.com").toString());
                    return true;
                }
            } catch (Throwable t) {
                //ignore
            }
        }
        return false;
    }
}
