/*
 * Turns a launch URL into the Bundle of start parameters for a mini app. getMiniAppBundleFromUrl
 * seeds locale and the original URL, and for an http or https link first unwraps a dingtalk scheme
 * URI carried in a query parameter. getMiniAppBundleByDingtalkUri then resolves the mini app id
 * from the path's action and merges corpId into the page query. wrapCommonBundleByDingtalkUri
 * copies launch and display flags, and debug or trial sources add version keys. All helpers write
 * into the same Bundle instance, so later steps overwrite earlier keys such as keepAlive and
 * protocol.
 */
package com.alibaba.lightapp.runtime;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.activity.floating.FloatWindowManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MainTaskAppHelper;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import dingtalk.alipay.mobile.nebula.appcenter.apphandler.H5DevAppInfo;
import dingtalk.alipay.mobile.nebula.appcenter.apphandler.H5DevAppList;

import java.util.Iterator;
import java.util.Set;

import taurus.ActivityUtils;

public class MiniappUrlHelper {

    private static final String TAG = "MiniappUrlHelper";

    public static final int OPEN_TYPE_H5 = 0;
    public static final int OPEN_TYPE_CHECK = 1;
    public static final int OPEN_TYPE_MINI = 2;

    /**
     * Returns null only for a null or empty url; otherwise the result always carries locale and
     * ddOriginUrl, even when no mini app data can be extracted. For http or https, dd_version is
     * recorded and the embedded scheme URI replaces the outer one. When none is found, the inner
     * lookup gets null and the bundle comes back with just those entries. Parse failures are
     * printed and swallowed, and the method continues with whatever URI was obtained.
     */
    public static Bundle getMiniAppBundleFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("locale", ActivityUtils.getLocale());
        bundle.putString("ddOriginUrl", url);

        Uri dingtalkSchemeUri = null;
        try {
            dingtalkSchemeUri = Uri.parse(url);
            /**
             * 如果是http或者是https,需要取出miniapp的scheme或者dev_mini_app
             */
            String scheme = dingtalkSchemeUri.getScheme();
            if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
                bundle.putString("ddVersion", dingtalkSchemeUri.getQueryParameter("dd_version"));
                dingtalkSchemeUri = getDingtalkSchemeUriFromHttpUri(dingtalkSchemeUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getMiniAppBundleByDingtalkUri(dingtalkSchemeUri, bundle);
    }

    /**
     * Takes the embedded URI from the first present of mini_app_scheme, micro_app_scheme and
     * dev_mini_app, in that order, so a link carrying both mini_app_scheme and dev_mini_app uses
     * mini_app_scheme. getQueryParameter returns the decoded value, so the inner URI arrives
     * percent-encoded in the outer link. Returns null for null or opaque input, since Uri query
     * accessors throw on opaque URIs. It also returns null when no such parameter exists or its
     * value is empty.
     */
    private static Uri getDingtalkSchemeUriFromHttpUri(Uri httpUri) {
        Uri dingtalkSchemeUri = null;
        if (httpUri == null || httpUri.isOpaque()) {
            return dingtalkSchemeUri;
        }
        try {
            Set<String> queryParameterNames = httpUri.getQueryParameterNames();
            if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                String dingtalkUriString = null;
                if (queryParameterNames.contains("mini_app_scheme")) {
                    dingtalkUriString = httpUri.getQueryParameter("mini_app_scheme");
                } else if (queryParameterNames.contains("micro_app_scheme")) {
                    dingtalkUriString = httpUri.getQueryParameter("micro_app_scheme");
                } else if (queryParameterNames.contains("dev_mini_app")) {
                    dingtalkUriString = httpUri.getQueryParameter("dev_mini_app");
                }
                if (!TextUtils.isEmpty(dingtalkUriString)) {
                    dingtalkSchemeUri = Uri.parse(dingtalkUriString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dingtalkSchemeUri;
    }

    /**
     * Returns the passed bundle untouched when the URI is null or opaque, which is the path taken
     * when an http link had no embedded scheme. Otherwise it fills the bundle by path:
     * open_micro_app resolves org app ids, and open_mini_app and dev_mini_app read the id
     * directly. Any other path leaves miniAppId null, so the common keys are skipped and only the
     * source handling can still add entries.
     */
    private static Bundle getMiniAppBundleByDingtalkUri(Uri dingtalkUri, Bundle bundle) {

        if (dingtalkUri == null || dingtalkUri.isOpaque()) {
            return bundle;
        }
        Bundle rebuildBundle = bundle == null ? new Bundle() : bundle;
        // The decoded page query string; it may be rewritten below to carry the scheme's corpId
        // and is stored later under the key query.
        String query = dingtalkUri.getQueryParameter("query");
        String miniAppId = null;

        switch (dingtalkUri.getPath()) {
            case "/action/open_micro_app":
                String corpId = dingtalkUri.getQueryParameter("corpId");
                String appId = dingtalkUri.getQueryParameter("appId");
                String agentId = dingtalkUri.getQueryParameter("agentId");

                String fallbackUrl = dingtalkUri.getQueryParameter("fallbackUrl");
                rebuildBundle.putString("ddCorpId", corpId);
                rebuildBundle.putString("ddAppId", appId);
                rebuildBundle.putString("ddAgentId", agentId);
                rebuildBundle.putString("ddFallbackUrl", fallbackUrl);
                rebuildBundle.putString("ddAppType", "org");
                // Ensures the page query carries the scheme's corpId. Example: corpId c2 with
                // query a=1 gives a=1&corpId=c2, and with query corpId=c1&a=1 replaceCorpId gives
                // corpId=c2&a=1. With no query it becomes corpId=c2. A query that already has
                // corpId=c2 is kept as is.
                if (!TextUtils.isEmpty(corpId)) {

                    if (TextUtils.isEmpty(query)) {
                        query = DDStringBuilderProxy.getDDStringBuilder().append("corpId").append("=").append(corpId).toString();
                    } else {
                        // Prefixing an absolute http address makes the query parse as hierarchical
                        // parameters so corpId can be read; the host part plays no role in the
                        // result.
                        Uri queryUri = Uri.parse(DDStringBuilderProxy.getDDStringBuilder().append("http://www.example.com?").append(query).toString());
                        String oldCorpId = "";
                        if (queryUri != null) {
                            oldCorpId = queryUri.getQueryParameter("corpId");
                        }
                        if (!corpId.equals(oldCorpId)) {
                            if (TextUtils.isEmpty(oldCorpId)) {
                                query = DDStringBuilderProxy.getDDStringBuilder().append(query).append("&").append("corpId").append("=").append(corpId).toString();
                            } else {
                                query = replaceCorpId(queryUri, corpId);
                            }
                        }
                    }
                } else {
                    MiniLogger.traceApp(TAG, "wrapperMiniAppBundleByMiniAppInfo", "scheme corpId == null");
                }

                // appId takes precedence over agentId. A locally known id gets its status from
                // getMiniAppStatus. When the local lookup is empty, the fetch variant is used and
                // ddStatus is set to 1 whatever the fetch returns. With neither appId nor agentId,
                // miniAppId stays null here.
                if (!TextUtils.isEmpty(appId)) {
                    miniAppId = OAInterface.getInterfaceImpl().getMiniAppIdV2ByAppId(appId);
                    if (TextUtils.isEmpty(miniAppId)) {
                        miniAppId = OAInterface.getInterfaceImpl().fetchMiniAppIdByAppId(appId);
                        if (rebuildBundle != null) {
                            rebuildBundle.putInt("ddStatus", 1);
                        }
                    } else {
                        rebuildBundle.putInt("ddStatus", OAInterface.getInterfaceImpl().getMiniAppStatus(miniAppId));
                    }
                } else if (!TextUtils.isEmpty(agentId)) {
                    miniAppId = OAInterface.getInterfaceImpl().getMiniAppIdV2ByAgentId(agentId);
                    if (TextUtils.isEmpty(miniAppId)) {
                        miniAppId = OAInterface.getInterfaceImpl().fetchMiniAppIdByAgentId(agentId);
                        if (rebuildBundle != null) {
                            rebuildBundle.putInt("ddStatus", 1);
                        }
                    } else {
                        rebuildBundle.putInt("ddStatus", OAInterface.getInterfaceImpl().getMiniAppStatus(miniAppId));
                    }
                }
                // For a corpId outside the user's own orgs, a non-null virtual org result
                // overrides both the id and the ddStatus resolved above.
                if (RuntimeUtil.isNotMyOrg(corpId)) {
                    MicroAppInfoModel virtualOrg = RuntimeNavigatorUtil.getVirtualOrg(corpId, appId, agentId, true);
                    if (virtualOrg != null) {
                        miniAppId = virtualOrg.miniAppId;
                        rebuildBundle.putInt("ddStatus", virtualOrg.migrationStatus);
                    }
                }
                // 沉浸式面板打开时,若未取到miniAppId则直接使用参数中的miniAppId
                if (GrayUtil.checkImmerseFullScreenOpen() && GrayUtil.checkImmerseMiniOpen()) {
                    if (TextUtils.isEmpty(miniAppId) && TextUtils.equals(dingtalkUri.getQueryParameter("target"), "panel")) {
                        miniAppId = dingtalkUri.getQueryParameter("miniAppId");
                    }
                }
                break;
            case "/action/open_mini_app":
            case "/action/dev_mini_app":
                try {
                    // miniAppId wins over appId; if both are empty the id stays empty, which turns
                    // the common wrap below into a no-op.
                    miniAppId = dingtalkUri.getQueryParameter("miniAppId");
                    if (TextUtils.isEmpty(miniAppId)) {
                        miniAppId = dingtalkUri.getQueryParameter("appId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // Runs before the source handling so that the debug keepAlive=false and version keys
        // written next overwrite what this step stored.
        wrapCommonBundleByDingtalkUri(dingtalkUri, rebuildBundle, query, miniAppId);

        /**
         * 对source做特殊处理
         */
        String source = dingtalkUri.getQueryParameter("source");
        // Only debug or trial, compared after lowercasing, triggers this, so Debug is stored as
        // debug. The raw version parameters are copied first, then mirrored into nb-prefixed keys.
        if (source != null) {
            String newSource = source.toLowerCase();
            if (TextUtils.equals(newSource, "debug") || TextUtils.equals(newSource, "trial")) {
                rebuildBundle.putString("source", newSource);
                String version = dingtalkUri.getQueryParameter("version");
                String deployVersion = dingtalkUri.getQueryParameter("deployVersion");
                String protocol = dingtalkUri.getQueryParameter("protocol");
                String pVersion = dingtalkUri.getQueryParameter("pVersion");
                String packageType = dingtalkUri.getQueryParameter("packageType");
                String isRemoteX = dingtalkUri.getQueryParameter("isRemoteX");
                String isRemoteDebug = dingtalkUri.getQueryParameter("isRemoteDebug");
                String channelId = dingtalkUri.getQueryParameter("channelId");

                rebuildBundle.putString("version", version);
                rebuildBundle.putString("deployVersion", deployVersion);
                rebuildBundle.putString("protocol", protocol);
                rebuildBundle.putString("pVersion", pVersion);
                rebuildBundle.putString("packageType", packageType);
                rebuildBundle.putString("isRemoteX", isRemoteX);
                rebuildBundle.putString("isRemoteDebug", isRemoteDebug);
                rebuildBundle.putString("channelId", channelId);

                rebuildBundle.putString("nbsource", "debug");
                rebuildBundle.putString("nbversion", version);
                rebuildBundle.putString("nbsn", newSource);
                // protocol was just written from the URI, so this tests that parameter: version=3
                // with no protocol gives nbsv=3, while protocol=x with deployVersion=7 gives
                // nbsv=7.
                if (TextUtils.isEmpty(rebuildBundle.getString("protocol"))) {
                    rebuildBundle.putString("nbsv", version);
                } else {
                    rebuildBundle.putString("nbsv", deployVersion);
                }
                rebuildBundle.putString("keepAlive", "false");

                // Registers the debug source and version under the resolved miniAppId in the
                // shared H5DevAppList singleton; nbsv here is always version, unlike the bundle
                // key above.
                H5DevAppInfo h5DevAppInfo = new H5DevAppInfo();
                h5DevAppInfo.nbsn = newSource;
                h5DevAppInfo.nbsv = version;
                H5DevAppList.getInstance().add(miniAppId, h5DevAppInfo);
            }
        }

        return rebuildBundle;
    }

    /**
     * Copies launch and display parameters from the URI into the bundle, and does nothing when
     * appId is empty. appId is the resolved mini app id and is stored under appId. Boolean flags
     * use Uri.getBooleanQueryParameter: an absent key yields the given default, and a present
     * value is false only for false or 0, ignoring case. ddAriver defaults to true and the other
     * flags to false.
     */
    private static void wrapCommonBundleByDingtalkUri(Uri dingtalkUri, Bundle bundle, String query, String appId) {
        if (dingtalkUri == null || dingtalkUri.isOpaque() || TextUtils.isEmpty(appId)) {
            return;
        }
        Bundle rebuildBundle = bundle == null ? new Bundle() : bundle;
        String ddMode = dingtalkUri.getQueryParameter("ddMode");
        boolean mainTask = dingtalkUri.getBooleanQueryParameter("mainTask", false);
        String pageUrl = dingtalkUri.getQueryParameter("page");
        String ddCombined = dingtalkUri.getQueryParameter("ddCombined");
        String ddJointNavi = dingtalkUri.getQueryParameter("ddJointNavi");
        String pageKeepAlive = dingtalkUri.getQueryParameter("pageKeepAlive");
        boolean ignoreConfigCheck = dingtalkUri.getBooleanQueryParameter("ignoreConfigCheck", false);

        // keepAlive is derived from the URI, mainTask and ddCombined, using the URI's own mainTask
        // flag before any override below.
        String keepAlive = RuntimeNavigatorUtil.wrapperKeepAlive(dingtalkUri, mainTask, ddCombined);
        String renderMode = MiniAppUtil.getRenderModeFromParams(dingtalkUri);
        String containerType = dingtalkUri.getQueryParameter("containerType");
        String panelHeight = dingtalkUri.getQueryParameter("panelHeight");
        String coverVisible = dingtalkUri.getQueryParameter("coverVisible");
        String height = dingtalkUri.getQueryParameter("height");
        String width = dingtalkUri.getQueryParameter("width");
        String protocol = dingtalkUri.getQueryParameter("protocol");
        String weexTpl = dingtalkUri.getQueryParameter("bundle_page_weex_tpl");
        boolean enableLoading = dingtalkUri.getBooleanQueryParameter("ddEnableLoading", false);

        String titleBarDisplay = dingtalkUri.getQueryParameter("ddTitleBarDisplay");
        boolean ddAriver = dingtalkUri.getBooleanQueryParameter("ddAriver", true);

        // 获取channelId
        String channelId = dingtalkUri.getQueryParameter("channelId");
        boolean ddFloat = dingtalkUri.getBooleanQueryParameter("dd_float", false);
        boolean isRemoteX = dingtalkUri.getBooleanQueryParameter("isRemoteX", false);
        boolean isRemoteDebug = dingtalkUri.getBooleanQueryParameter("isRemoteDebug", false);
        String ddAriverDebug = dingtalkUri.getQueryParameter("ddAriverDebug");

        boolean isForceSyncTry = dingtalkUri.getBooleanQueryParameter("force_sync_try", false);
        // Apps allowed as main task override the URI: mainTask becomes true, ddMode defaults to
        // push only when absent, and keepAlive is forced to false.
        if (MainTaskAppHelper.isAllowMainTask(appId)) {
            mainTask = true;
            ddMode = TextUtils.isEmpty(ddMode) ? "push" : ddMode;
            //主任务类应用,默认keepAlive=false
            keepAlive = "false";
        }

        rebuildBundle.putString("page", pageUrl);
        rebuildBundle.putString("query", query);
        rebuildBundle.putString("keepAlive", keepAlive);
        rebuildBundle.putString("ddMode", ddMode);
        rebuildBundle.putString("appId", appId);
        rebuildBundle.putBoolean("mainTask", mainTask);
        rebuildBundle.putString("ddCombined", ddCombined);
        rebuildBundle.putString("ddJointNavi", ddJointNavi);
        rebuildBundle.putString("bundle_page_render", renderMode);
        rebuildBundle.putString("pageKeepAlive", pageKeepAlive);
        rebuildBundle.putBoolean("ignoreConfigCheck", ignoreConfigCheck);

        rebuildBundle.putBoolean("ddEnableLoading", enableLoading);
        rebuildBundle.putString("ddTitleBarDisplay", titleBarDisplay);

        rebuildBundle.putString("containerType", containerType);
        rebuildBundle.putString("panelHeight", panelHeight);
        rebuildBundle.putString("coverVisible", coverVisible);
        rebuildBundle.putString("height", height);
        rebuildBundle.putString("width", width);
        rebuildBundle.putString("ddAriverDebug", ddAriverDebug);
        rebuildBundle.putBoolean("force_sync_try", isForceSyncTry);

        // dd_float is stored only when the float JSAPI is enabled; otherwise the key is absent
        // rather than false.
        if (FloatWindowManager.getInstance().enableFloatJSAPI()) {
            rebuildBundle.putBoolean("dd_float", ddFloat);
        }
        // dark mode support
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_android_darkmode_Startup_4716x")) {
            rebuildBundle.putString("colorScheme", RuntimeUtil.getColorTheme());
        }
        rebuildBundle.putString("channelId", channelId);
        rebuildBundle.putBoolean("isRemoteDebug", isRemoteDebug);
        rebuildBundle.putBoolean("isRemoteX", isRemoteX);
        rebuildBundle.putBoolean("closeAllActivityAnimation", true);

        // 当开关开启的时候
        if (SwitchManager.isFeatureOpen("ga_4723x_ariver_process_protocol_v2")) {
            rebuildBundle.putString("protocol", protocol);
        }

        // Debug and gray builds also pass the template, ddAriver and protocol. A non-empty debug
        // parameter further copies the tiny app debugging fields, writing page again with the same
        // URI value.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            rebuildBundle.putString("bundle_page_weex_tpl", weexTpl);
            rebuildBundle.putBoolean("ddAriver", ddAriver);
            rebuildBundle.putString("protocol", protocol);

            if (!TextUtils.isEmpty(dingtalkUri.getQueryParameter("debug"))) {
                rebuildBundle.putString("isTinyApp", "YES");
                rebuildBundle.putString("url", dingtalkUri.getQueryParameter("url"));
                rebuildBundle.putString("enableDSL", dingtalkUri.getQueryParameter("enableDSL"));
                rebuildBundle.putString("enableTabBar", dingtalkUri.getQueryParameter("enableTabBar"));
                rebuildBundle.putString("launchParamsTag", dingtalkUri.getQueryParameter("launchParamsTag"));
                rebuildBundle.putString("page", dingtalkUri.getQueryParameter("page"));
                rebuildBundle.putString("debug", dingtalkUri.getQueryParameter("debug"));
                rebuildBundle.putString("appConfigJson", dingtalkUri.getQueryParameter("appConfigJson"));
                rebuildBundle.putString("tabBarJson", dingtalkUri.getQueryParameter("tabBarJson"));
            }
        }
    }

    /**
     * Rebuilds the query from the parameter names in iteration order. It writes newCorpId for any
     * key equal to corpId ignoring case, and the first value for every other key, with missing
     * values written as empty. Example: corpId=c1&a=1 with c2 gives corpId=c2&a=1. Values are
     * appended as decoded by getQueryParameter, and repeated keys keep only their first value.
     * Returns null for null or opaque input and an empty string when there are no keys.
     */
    private static String replaceCorpId(Uri httpUrl, String newCorpId) {
        if (httpUrl == null || httpUrl.isOpaque()) {
            MiniLogger.traceApp(TAG, "replaceCorpId", "uri == null or uri.isOpaque");
            return null;
        }

        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        Set<String> queryKeys = httpUrl.getQueryParameterNames();
        if (queryKeys != null) {
            Iterator<String> iterator = queryKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    ddStringBuilder.append(key).append("=");
                    if ("corpId".equalsIgnoreCase(key)) {
                        ddStringBuilder.append(newCorpId);
                    } else {
                        String value = httpUrl.getQueryParameter(key);
                        if (value == null) {
                            value = "";
                        }
                        ddStringBuilder.append(value);
                    }

                    if (iterator.hasNext()) {
                        ddStringBuilder.append("&");
                    }
                }
            }
        } else {
            MiniLogger.traceApp(TAG, "replaceCorpId", "query keys == null");
        }
        return ddStringBuilder.toString();
    }
}
