/*
 * Static helpers for a mini-app runtime: assembling the start bundle handed to an app client,
 * reading app metadata from local app-info storage, rewriting launch URLs, building the integer
 * item list for the page's drop-down menu, and running the actions behind those items. Every
 * metadata lookup (name, logo, locale title and description, extend infos) goes through
 * getAllAppModel, which reads one storage and falls back to a second. Menu building and several
 * customAction methods both parse the per-app record kept in PreferenceStore under
 * "RUNTIME_APP_ERROR_INFO_KEY_V2_" plus the appId, so an item's visibility and its action read the
 * same stored config. The class holds no mutable state, and only createStartClient is
 * synchronized.
 */
package com.alibaba.lightapp.runtime.ariver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.ariver.app.AppUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ParamUtils;
import com.alibaba.ariver.app.api.activity.StartAction;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourceProvider;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.ResourceUtils;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoBlackManager;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneDeveloperSupportManager;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5PageNode;
import com.alibaba.lightapp.runtime.feature.HomeMiniAppGrayUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniAppInfoActivity;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppEventDispatchManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.pull.IMiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniProgramProvider;
import com.alibaba.lightapp.runtime.pull.MiniPullBean;
import com.alibaba.lightapp.runtime.pull.PullWhiteListHelper;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.MainHandler;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.JsonUtils3;
import taurus.JsonUtils5;
import taurus.PreferenceStore;
import taurus.StringUtils2;

/**
 * Stateless holder of static helpers; every member is static and there are no instance fields.
 */
public class TheOneAppUtils {

    private static final String TAG = "AriverInt:TheOneAppUtils";

    /**
     * 调用方已取到data，这里包一层{@code ("data": data)}
     */
    public static void sendToAppWrapData(App app, String event, JSONObject data, SendToRenderCallback callback) {
        // The caller's payload is nested under a single "data" key, so the receiver gets {"data":
        // data} rather than data's own keys at top level; any failure is logged and swallowed, so
        // callers never see an exception.
        try {
            JSONObject wrapData = new JSONObject();
            wrapData.put("data", data);
            AppUtils.sendToApp(app, event, wrapData, callback);
        } catch (Throwable t) {
            RVLogger.e(TAG, "sendToAppWrapData error " + t.getMessage());
        }
    }

    /**
     * Plain pass-through: unlike sendToAppWrapData the payload is sent unwrapped and exceptions
     * are not caught here.
     */
    public static void sendToApp(App app, String event, JSONObject data, SendToRenderCallback callback) {
        AppUtils.sendToApp(app, event, data, callback);
    }

    /**
     * Synchronized on the class, so concurrent launches build their bundles one at a time. The
     * appRecord's own scene Bundle is modified in place rather than copied, so the keys written
     * here stay visible on appRecord after return.
     */
    public static synchronized StartClientBundle createStartClient(PrepareCallbackParam param, RVAppRecord appRecord,
        PrepareContext prepareContext) {
        Bundle sceneParams = appRecord.getSceneParams();
        if (null != param.appInfo) {
            // The appInfo is also stored on the record, so later readers of appRecord see the same
            // model that was packed into the bundle.
            sceneParams.putParcelable("appInfo", param.appInfo);
            appRecord.setAppModel(param.appInfo);
        }
        if (!TextUtils.isEmpty(prepareContext.appType)) {
            sceneParams.putString("appType", prepareContext.appType);
        }

        // An entry info from the prepare context wins; only when it is absent is one derived from
        // the app model. If both are null the "entryInfo" key is simply not written.
        EntryInfo entryInfo = prepareContext.getEntryInfo();
        if (null == entryInfo) {
            entryInfo = ResourceUtils.getEntryInfo(param.appInfo);
        }
        if (null != entryInfo) {
            sceneParams.putParcelable("entryInfo", entryInfo);
        }

        // Paired with "setupEndTimeStamp" written just before return; both use elapsedRealtime, so
        // their difference is the time spent assembling this bundle and is unaffected by
        // wall-clock changes.
        sceneParams.putLong("ariverStartClientTime", SystemClock.elapsedRealtime());
        sceneParams.putBoolean("needWaitIpc", param.needWaitIpc);
        Bundle startParams = prepareContext.getStartParams();

        // "url" is unified first because parseMagicOptions reads the url right after; reversing
        // the two calls would parse options from the un-unified value.
        ParamUtils.unify(startParams, "url", false);
        ParamUtils.parseMagicOptions(startParams, BundleUtils.getString(startParams, "url"));
        ParamUtils.unifyAll(appRecord.getStartParams(), false);
        ParamUtils.unifyAll(startParams, false);

        StartClientBundle clientBundle = new StartClientBundle();
        clientBundle.appId = appRecord.getAppId();
        clientBundle.appType = prepareContext.appType;
        clientBundle.startToken = appRecord.getStartToken();
        clientBundle.startParams = startParams;
        clientBundle.sceneParams = sceneParams;
        // 设置是否同步启动
        clientBundle.needWaitIpc = param.needWaitIpc;
        // 设置启动方式
        if (param.action != null) {
            clientBundle.startAction = param.action;
        } else {
            clientBundle.startAction = StartAction.DIRECT_START;
        }

        sceneParams.putLong("setupEndTimeStamp", SystemClock.elapsedRealtime());

        return clientBundle;
    }

    public static String appendAppxPageId(String url, int pageId) {
        // Null or empty URLs are returned unchanged, and a URL that already contains
        // "__appxPageId" anywhere is left alone so the id is never appended twice.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("__appxPageId")) {
            return url;
        }
        // Chooses the separator by whether a query already exists, e.g. "a/b" with pageId 3 gives
        // "a/b?__appxPageId=3", while "a/b?x=1" gives "a/b?x=1&__appxPageId=3".
        if (url.contains("?")) {
            url = StringUtils2.concat(url, "&__appxPageId=", String.valueOf(pageId));
        } else {
            url = StringUtils2.concat(url, "?__appxPageId=", String.valueOf(pageId));
        }
        return url;
    }

    /**
     * Checks against the current foreground activity; returns false when there is none or when
     * anything throws, so a failure reads as "not granted".
     */
    public static boolean checkExternalStoragePermission() {
        try {
            LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            Activity activity = monitor.getForegroundTopActivity();
            if (activity == null) {
                return false;
            }
            // Runtime permissions exist only from API 23, so on older devices the method returns
            // true without checking; 0 is PackageManager.PERMISSION_GRANTED, and read must be
            // granted before write is even checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readePermission =
                    ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
                if (readePermission != 0) {
                    return false;
                }
                int writePermission =
                    ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (writePermission != 0) {
                    return false;
                }
            }
        } catch (Throwable throwable) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when no ResourceContext is registered for this appId, e.g. before the app's
     * resources are set up or after they are released.
     */
    public static ResourceProvider getAriverResourceProvider(String appId) {
        ResourceContext resourceContext = ResourceContextManager.getInstance().get(appId);
        if (resourceContext == null) {
            return null;
        }
        return resourceContext.getContentProvider();
    }

    /**
     * Resolves a resource through page -> app -> appId -> ResourceProvider; each missing link is
     * logged at debug level and yields null instead of throwing.
     */
    public static Resource getAriverResourceByPage(Page page, String resourceURL) {
        if (page == null) {
            RVLogger.d(TAG, "page is null");
            return null;
        }

        if (TextUtils.isEmpty(resourceURL)) {
            RVLogger.d(TAG, "page : " + page + " lost it's resource url");
            return null;
        }

        if (page.getApp() == null) {
            RVLogger.d(TAG, "page : " + page + " lost it's app parent");
            return null;
        }

        ResourceProvider resourceProvider = getAriverResourceProvider(page.getApp().getAppId());
        if (resourceProvider == null) {
            RVLogger.d(TAG, "page : " + page + " lost it's ResourceProvider");
            return null;
        }
        return resourceProvider.getContent(resourceURL);
    }

    /**
     * report error status
     */
    public static void reportErrorStatus(String appId, String errCode, String errMsg) {
        // post report info
        RuntimeStatistics.commitAriverErrorStatusForNewUser(appId, errCode, errMsg);

        Map<String, String> errorMessage = new HashMap<>();
        errorMessage.put("appId", appId);
        errorMessage.put("errCode", errCode);
        errorMessage.put("errMsg", errMsg);
        MiniVipAlarm.alarm(205600008, "RVErrorStatus", errorMessage);
    }

    /**
     * Returns the page's direct children, followed by its App only when that App has no children
     * or this page is its first child, so the app node is collected once, with its first page, and
     * not with every page. Non-Page nodes give an empty list.
     */
    public static List<DataNode> collectionDataNode(DataNode node) {
        List<DataNode> result = new ArrayList<>();
        if (node instanceof Page) {
            Page page = (Page) node;
            // app内容
            for (int i = 0; i < node.getChildCount(); i++) {
                DataNode dataNode = (DataNode) page.getChildAt(i);
                result.add(dataNode);
            }

            App app = page.getApp();
            if (app != null) {
                if (app.isChildless() || app.getChildAt(0) == page) {
                    result.add(app);
                }
            }
        }
        return result;
    }

    /**
     * Queries by appId alone through the proxied RVAppInfoManager; returns null when no manager is
     * registered.
     */
    public static AppModel getAppModel(String appId) {
        // 获取appModel
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        if (appInfoManager != null) {
            return appInfoManager.getAppModel(new AppInfoQuery(appId));
        }
        return null;
    }

    /**
     * Same lookup as getAppModel but narrowed by scene and version, used where a specific
     * non-default build of the app must be resolved.
     */
    public static AppModel getDevAppModel(String appId, AppInfoScene scene, String version) {
        // 获取appModel
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        if (appInfoManager != null) {
            AppInfoQuery query = new AppInfoQuery(appId);
            query.scene(scene);
            query.version(version);
            return appInfoManager.getAppModel(query);
        }
        return null;
    }

    /**
     * Reads the app-info storage in the dingtalk.alipay package first and falls back to the
     * same-named storage in the com.alipay package; returns null only when neither has the app.
     */
    public static AppModel getAllAppModel(String appId) {
        // 获取appModel
        AppModel appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
        if (appModel == null) {
            appModel =
                com.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
        }
        return appModel;
    }

    public static AppInfoModel getAppInfoModel(String appId) {
        AppModel appModel = getAllAppModel(appId);
        if (appModel == null) {
            return null;
        }
        return appModel.getAppInfoModel();
    }

    /**
     * Null-safe chain: null when no model is stored or it carries no AppInfoModel.
     */
    public static String getAppName(String appId) {
        AppModel appModel = getAllAppModel(appId);
        if (appModel == null) {
            return null;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null) {
            return null;
        }
        return appInfoModel.getName();
    }

    public static String getAppLogo(String appId) {
        AppInfoModel appInfoModel = getAppInfoModel(appId);
        if (appInfoModel == null) {
            return null;
        }
        return appInfoModel.getLogo();
    }

    /**
     * Builds the URL used to reopen the mini app later. When the feature switch is on and the
     * start params carry "ddOriginUrl", that URL minus its page path is returned directly, so the
     * "query" parameter is never appended on that route. Otherwise a scheme URL is built: the
     * enterprise form when a micro app is registered for this miniAppId, the personal form when
     * not.
     */
    public static String wrapperKeepAliveUrl(String miniAppId, Bundle startParams) {
        if (TextUtils.isEmpty(miniAppId)) {
            return null;
        }
        String openUrl = null;

        if (SwitchManager.isFeatureOpen("ra_6335x_opt_dokodemo_android") && startParams != null
            && startParams.containsKey("ddOriginUrl")) {
            // 加微应用
            String originUrl = startParams.getString("ddOriginUrl");
            openUrl = removePagePath(originUrl);
            if (!TextUtils.isEmpty(openUrl)) {
                return openUrl;
            }
        }

        // convert miniAppId to dingtalk-scheme-url
        MicroAPPObject microAPPObject = OAInterface.getInterfaceImpl().fetchMicroAppByMiniAppId(miniAppId);
        if (microAPPObject != null) {
            // 企业内
            openUrl = MiniappRuntime.getInstance().wrapperMicroOpenDingtalkSchemeUrl(String.valueOf(microAPPObject.appId),
                String.valueOf(microAPPObject.agent), String.valueOf(microAPPObject.corpId));
        } else {
            // 个人应用
            openUrl = MiniappRuntime.getInstance().wrapperPersonalOpenUrlByMiniAppId(miniAppId);
        }

        if (startParams != null && !TextUtils.isEmpty(openUrl)) {
            String query = startParams.getString("query");
            if (!TextUtils.isEmpty(query)) {
                try {
                    Uri uri = Uri.parse(openUrl);
                    if (uri != null && uri.buildUpon() != null) {
                        openUrl = uri.buildUpon().appendQueryParameter("query", query).build().toString();
                    }
                } catch (Throwable t) {
                    MiniLogger.traceTask(TAG, "wrapperKeepAliveUrl : Uri.parse error", t.getMessage());
                }
            }
        }
        MiniLogger.traceTask(TAG, "wrapperKeepAliveUrl", "url=", openUrl, "miniAppId=", miniAppId);
        return openUrl;
    }

    public static JSONObject getExtendInfos(String appId) {
        AppModel appModel = getAllAppModel(appId);
        if (appModel == null) {
            return null;
        }
        return appModel.getExtendInfos();
    }

    /**
     * Looks up extendInfos.locale["name_" + current language], e.g. "name_en"; a missing or empty
     * entry falls back to the stored app name, and null is returned only when both are absent.
     */
    public static String getLocaleTitle(String appId) {
        String title = null;
        JSONObject locale = getLocale(appId);
        if (locale != null) {
            title = locale.getString("name_" + ActivityUtils.getCurrentLanguage());
        }
        if (TextUtils.isEmpty(title)) {
            AppInfoModel appInfoModel = getAppInfoModel(appId);
            if (appInfoModel != null) {
                title = appInfoModel.getName();
            }
        }
        return title;
    }

    /**
     * Same lookup as getLocaleTitle, using the "desc_" prefix and falling back to the stored
     * description.
     */
    public static String getLocaleDesc(String appId) {
        String desc = null;
        JSONObject locale = getLocale(appId);
        if (locale != null) {
            desc = locale.getString("desc_" + ActivityUtils.getCurrentLanguage());
        }
        if (TextUtils.isEmpty(desc)) {
            AppInfoModel appInfoModel = getAppInfoModel(appId);
            if (appInfoModel != null) {
                desc = appInfoModel.getDesc();
            }
        }
        return desc;
    }

    public static String removePagePath(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }

        String dingtalkSchemeUrl = originUrl;
        try {
            dingtalkSchemeUrl = getDingTalkSchemeUriFromHttpUri(originUrl);
            Uri originUri = Uri.parse(dingtalkSchemeUrl);
            String pagePath = originUri.getQueryParameter("page");
            if (!TextUtils.isEmpty(pagePath)) {
                String miniAppId = originUri.getQueryParameter("miniAppId");
                String withQueryConfig =
                    SwitchManager.getConfigStr("cg_6330x_add_with_query_config", "");
                List<String> miniAppIds = JsonUtils3.parseArray(withQueryConfig, String.class);
                if (miniAppIds == null || !miniAppIds.contains(miniAppId)) {
                    // The query is cleared and rebuilt from the distinct names, skipping "page";
                    // getQueryParameter returns the first value, so a key that repeats keeps only
                    // its first value.
                    Set<String> queryParameterNames = originUri.getQueryParameterNames();
                    Uri.Builder pagelessUri = originUri.buildUpon().clearQuery();
                    for (String key : queryParameterNames) {
                        if (!"page".equals(key)) {
                            pagelessUri.appendQueryParameter(key, originUri.getQueryParameter(key));
                        }
                    }
                    originUrl = pagelessUri.toString();
                } else {
                    originUrl = dingtalkSchemeUrl;
                }
            } else {
                originUrl = dingtalkSchemeUrl;
            }
        } catch (Exception e) {
            originUrl = dingtalkSchemeUrl;
        }
        return originUrl;
    }

    /**
     * Only a hierarchical http or https URI without a "mini_app_scheme" parameter is rewritten,
     * and it is replaced by the value of its "micro_app_scheme" parameter, which is null when that
     * parameter is absent. Opaque URIs, other schemes and parse failures return the input
     * unchanged.
     */
    public static String getDingTalkSchemeUriFromHttpUri(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        try {
            Uri uri = Uri.parse(originUrl);
            if (uri != null && !uri.isOpaque()) {
                // http url & miniAppScheme is empty
                if ((TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https"))
                    && TextUtils.isEmpty(uri.getQueryParameter("mini_app_scheme"))) {
                    originUrl = uri.getQueryParameter("micro_app_scheme");
                }
            }
        } catch (Exception e) {
        }
        return originUrl;
    }

    /**
     * Unwraps nested MutableContextWrappers, at most ten levels. The loop stops at the first base
     * that is not a MutableContextWrapper, including null, so a chain of twelve wrappers returns a
     * base that is still a wrapper.
     */
    public static Context getBaseContextFromWrapper(MutableContextWrapper contextWrapper) {
        if (contextWrapper == null) {
            return null;
        }

        int depth = 0;
        Context baseContext = contextWrapper;
        do {
            depth++;
            baseContext = ((MutableContextWrapper) baseContext).getBaseContext();
        } while (depth < 10 && baseContext instanceof MutableContextWrapper);
        return baseContext;
    }

    /**
     * Non-wrapper contexts, and null, are returned as given.
     */
    public static Context getBaseContextFromWrapper(Context context) {
        if (context instanceof MutableContextWrapper) {
            return getBaseContextFromWrapper((MutableContextWrapper) context);
        } else {
            return context;
        }
    }

    /**
     * Reads "SHOW_SHARE_POP_MENU" from the page params; false when the page, its params or the key
     * is missing.
     */
    public static boolean checkShouldShare(H5Page h5Page) {
        if (null != h5Page) {
            Bundle startParams = h5Page.getParams();
            if (null != startParams && startParams.containsKey("SHOW_SHARE_POP_MENU")) {
                return startParams.getBoolean("SHOW_SHARE_POP_MENU");
            }
        }
        return false;
    }

    /**
     * Returns menu item ids appended in a fixed order: 5, then 10 or 11 from addMiniPullTag, then
     * 9, 8, 6 and 7, each only when its condition holds. List order therefore follows these steps.
     */
    public static List<Integer> createImmerseShareCustomList(H5Page h5Page, Page page, Activity activity) {
        boolean showBackHome = false;
        List<Integer> customList = new ArrayList<>();

        if (null != h5Page) {
            Bundle startParams = h5Page.getParams();
            if (null != startParams && startParams.containsKey("SHOW_BACK_HOME")) {
                showBackHome = startParams.getBoolean("SHOW_BACK_HOME");
            }
        }
        // add back home mini program
        if (showBackHome) {
            customList.add(5);
        }

        addMiniPullTag(customList, h5Page);

        if (GrayUtil.checkImmerseDokodemoReleaseOpen() && TheOneAppUtils.showAddToDokodemoDoor(h5Page)) {
            customList.add(9);
        }

        // Defaults apply when the gray switch is off or no record is stored: the info item shows
        // and the feedback item does not. The stored record's values replace both defaults
        // together.
        Boolean showMiniAppInfo = true;
        Boolean showFeedback = false;
        if (SwitchManager.isGrayOpen("ga_6315x_new_feedback_android") && page != null && page.getApp() != null) {
            GetMicroAppConfigResponse errorInfo = (GetMicroAppConfigResponse) JsonUtils5.fromJson(
                PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + page.getApp().getAppId()),
                new TypeToken<GetMicroAppConfigResponse>() {
                }.getType());
            if (errorInfo != null) {
                showMiniAppInfo = errorInfo.showAppAbout;
                showFeedback = errorInfo.showFeedBack;
            }
        }
        // Boolean.TRUE.equals treats a null field as false, so a stored record that lacks
        // showFeedBack or showAppAbout hides that item.
        if (Boolean.TRUE.equals(showFeedback)) {
            customList.add(8);
        }
        // Item 6 also needs the feature flag, which defaults to on, and a non-empty "appId" in the
        // page params.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_nav_show_mini_info", true)
            && Boolean.TRUE.equals(showMiniAppInfo) && h5Page != null
            && !TextUtils.isEmpty(H5Utils.getString(h5Page.getParams(), "appId"))) {
            customList.add(6);
        }

        // add upgrade
        if (h5Page != null
            && TheOneDeveloperSupportManager.getInstance().generateUpgradeItem(activity, h5Page.getParams(), true) != null) {
            customList.add(7);
        }

        MiniLogger.traceTask(TAG, "createDropMenu", "showBackHome", showBackHome);
        return customList;
    }

    /**
     * For a TheOneH5PageNode with an app, an empty appId or a blacklisted one rules the item out.
     * Other page types, or a node without an app, skip those checks and depend only on
     * DokodemoDoorUtil.isGrayOpen().
     */
    private static boolean showAddToDokodemoDoor(H5Page h5Page) {
        if (h5Page instanceof TheOneH5PageNode) {
            TheOneH5PageNode h5PageNode = (TheOneH5PageNode) h5Page;
            if (h5PageNode.getApp() != null) {
                String appId = h5PageNode.getApp().getAppId();
                if (TextUtils.isEmpty(appId)) {
                    return false;
                }
                if (DokodemoBlackManager.INSTANCE.inBlackMini(appId)) {
                    return false;
                }
            }
        }
        return DokodemoDoorUtil.isGrayOpen();
    }

    /**
     * 判断是否展示“添加到我的”菜单选项
     */
    private static void addMiniPullTag(List<Integer> customList, H5Page h5Page) {
        try {
            if (!HomeMiniAppGrayUtil.isOpen()) {
                return;
            }
            if (h5Page instanceof TheOneH5PageNode) {
                String appId = ((TheOneH5PageNode) h5Page).getApp().getAppId();
                if (SwitchManager.isGrayOpen("ga_6315x_mini_pull_white_list_android")) {
                    // 只有白名单内的应用才展示
                    if (PullWhiteListHelper.inWhite(((TheOneH5PageNode) h5Page).getApp())) {
                        // 我的
                        if (MiniProgramProvider.INSTANCE.has(appId, IMiniProgramProvider.DataType.MINE)) {
                            customList.add(11);
                        } else {
                            customList.add(10);
                        }
                    } else {
                        MiniLogger.trace("mini_pull", TAG, "app not in White appId=", appId);
                    }
                } else {
                    if (MiniProgramProvider.INSTANCE.getMBlackHelper().inBlack(((TheOneH5PageNode) h5Page).getApp())) {
                        MiniLogger.trace("mini_pull", TAG, "app in Black appId=", appId);
                        return;
                    }
                    // 我的
                    if (MiniProgramProvider.INSTANCE.has(appId, IMiniProgramProvider.DataType.MINE)) {
                        customList.add(11);
                    } else {
                        customList.add(10);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * All puts come after the model lookup, so if the model or its info is missing the thrown
     * exception is swallowed and an empty Bundle is returned.
     */
    public static Bundle createMiniShareExtras(String appId) {
        Bundle extras = new Bundle();
        try {
            AppModel allAppModel = TheOneAppUtils.getAllAppModel(appId);
            String logo = allAppModel.getAppInfoModel().getLogo();
            String localeTitle = TheOneAppUtils.getLocaleTitle(appId);
            extras.putString("appid", appId);
            extras.putString("miniAppIcon", logo);
            extras.putString("miniAppTitle", localeTitle);
        } catch (Throwable t) {
        }
        return extras;
    }

    /**
     * The share itself is handled by whoever listens for "onDDShare" on the page; this only
     * dispatches that event and records a click event.
     */
    public static void customActionShare(H5Page h5Page, Activity activity) {
        MiniAppEventDispatchManager.dispatchEvent(h5Page, "onDDShare", null);
        Tracker2
            .getInstance()
            .customEvent("Page_Home_Tiny_APP_Detail", "open_tiny_app_share_click",
                MiniAppUtil.initStatisticsProperty(activity));
    }

    public static void customActionBackMiniAppHome(H5Page h5Page) {
        MiniAppEventDispatchManager.dispatchEvent(h5Page, "onBackHomeClick", null);
    }

    /**
     * When the gray switch is on and the stored record has a non-empty appAboutUrl, that URL is
     * opened on the main thread and the method returns. In every other case MiniAppInfoActivity is
     * started with the appId, share flag, version and origin URL copied from the page params.
     */
    public static void customActionShowAppInfo(final Activity activity, final Page page, final H5Page h5Page) {
        if (activity == null || page == null || h5Page == null) {
            return;
        }
        if (SwitchManager.isGrayOpen("ga_6315x_new_feedback_android") && page.getApp() != null) {
            GetMicroAppConfigResponse errorInfo = (GetMicroAppConfigResponse) JsonUtils5.fromJson(
                PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + page.getApp().getAppId()),
                new TypeToken<GetMicroAppConfigResponse>() {
                }.getType());
            if (errorInfo != null) {
                // jump to app about page
                final String aboutUrl = errorInfo.appAboutUrl;
                if (!TextUtils.isEmpty(aboutUrl)) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("url", aboutUrl);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MiniLogger.traceTask(TAG, "showAppInfo", "open ", aboutUrl);
                            RuntimeNavigator.open(activity, bundle);
                        }
                    });
                    return;
                }
            }
        }
        Bundle startParams = h5Page.getParams();
        Intent intent = new Intent();
        intent.setClass(activity, MiniAppInfoActivity.class);
        intent.putExtra("appId", H5Utils.getString(startParams, "appId"));
        intent.putExtra("SHOW_SHARE_POP_MENU",
            H5Utils.getBoolean(startParams, "SHOW_SHARE_POP_MENU", false));
        intent.putExtra("version", H5Utils.getString(startParams, "version"));
        intent.putExtra("ddOriginUrl", H5Utils.getString(startParams, "ddOriginUrl"));
        intent.putExtra("tinySDKType", "ariver");
        activity.startActivity(intent);
    }

    /**
     * Registers the app under id "MINI_" plus its appId, using the keep-alive URL and the stored
     * name, description and logo. Nothing is registered when no AppInfoModel is stored.
     */
    public static void customActionAddToDokodemo(Page page, Activity activity) {
        if (page == null || page.getApp() == null) {
            MiniLogger.traceTask(TAG, "addToDokodemo", " getPage().getApp() is null.");
            return;
        }
        String miniAppId = page.getApp().getAppId();
        String url = TheOneAppUtils.wrapperKeepAliveUrl(miniAppId, page.getStartParams());
        AppInfoModel appInfoModel = TheOneAppUtils.getAppInfoModel(miniAppId);
        String containType = "MINI";
        // The container type changes only when the release gray is open and the start params mark
        // the container as "half"; every other case keeps "MINI".
        if (GrayUtil.checkImmerseDokodemoReleaseOpen()) {
            Bundle startParams = page.getStartParams();
            if (startParams != null) {
                String container = startParams.getString("container_type");
                if ("half".equals(container)) {
                    //存在沉浸式的应用，用新的类型
                    containType = "immerse_ctnr_MINIAPP";
                }
            }
        }
        if (appInfoModel != null) {
            LightAppRuntimeReverseInterface.getInterfaceImpl().addToDokodemo(activity,
                "MINI_" + miniAppId,
                url,
                appInfoModel.getName(),
                appInfoModel.getDesc(), appInfoModel.getLogo(), containType
            );
        }
    }

    /**
     * Falls back to the global context when no activity is given. Navigation is posted to the main
     * handler, and nothing happens when no record is stored or its feedBackUrl is empty.
     */
    public static void customActionShowFeedback(Activity activity, Page page) {
        if (page == null || page.getApp() == null) {
            MiniLogger.traceTask(TAG, "customActionShowFeedback", " getPage().getApp() is null.");
            return;
        }
        final Context context = activity != null ? activity : Doraemon.getContext();
        GetMicroAppConfigResponse errorInfo = (GetMicroAppConfigResponse) JsonUtils5.fromJson(
            PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + page.getApp().getAppId()),
            new TypeToken<GetMicroAppConfigResponse>() {
            }.getType());
        if (errorInfo != null) {
            final String url = errorInfo.feedBackUrl;
            if (!TextUtils.isEmpty(url)) {
                final Bundle bundle = new Bundle();
                bundle.putString("url", url);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MiniLogger.traceTask(TAG, "showFeedback", "open ", url);
                        RuntimeNavigator.open(context, bundle);
                    }
                });
            }
        }
    }

    /**
     * Removes this page's app from the MINE data set as a one-item batch; success needs no
     * handling and failures are only traced.
     */
    public static void customActionRemoveMine(Page page) {
        if (page == null) {
            return;
        }
        List<MiniPullBean> beans = new ArrayList<>();
        beans.add(MiniProgramProvider.INSTANCE.createMiniPullBean(page.getApp()));
        MiniProgramProvider.INSTANCE.remove(
            beans,
            IMiniProgramProvider.DataType.MINE,
            new IMiniProgramProvider.OnActionCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    MiniLogger.trace("mini_pull", TAG, "removeMain fail", errCode, errMsg);
                }
            }
        );
    }

    /**
     * Adds this page's app to the MINE data set; on success a toast is shown when the feature
     * switch is on, which is why a non-null activity is required up front for its resources.
     */
    public static void customActionAddMine(final Page page, final Activity circleActivity) {
        if (page == null || circleActivity == null) {
            return;
        }

        MiniPullBean bean = MiniProgramProvider.INSTANCE.createMiniPullBean(page.getApp());
        List<MiniPullBean> beans = new ArrayList<>();
        beans.add(bean);
        MiniProgramProvider.INSTANCE.add(
            beans,
            IMiniProgramProvider.DataType.MINE,
            new IMiniProgramProvider.OnActionCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    if (SwitchManager.isFeatureOpen("ra_6310x_newer_guide_toast_android")) {
                        ActivityUtils.showToast(circleActivity.getResources().getString(R.string.dt_mini_pull_down_add_succ));
                    }
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    MiniLogger.trace("mini_pull", TAG, "addMine fail", errCode, errMsg);
                }
            }
        );
    }

    /**
     * Null when the app has no extend infos, no "locale" entry, or the entry cannot be read as an
     * object.
     */
    private static JSONObject getLocale(String appId) {
        JSONObject locale = null;
        JSONObject extendInfos = getExtendInfos(appId);
        if (extendInfos != null) {
            try {
                locale = extendInfos.getJSONObject("locale");
            } catch (Exception e) {
            }
        }
        return locale;
    }

    /**
     * Three outcomes: null for a null model, "" when Gson serialization throws, otherwise the
     * model serialized as AppModel.
     */
    public static String convertAppModel2Json(AppModel appModel) {
        if (appModel == null) {
            return null;
        }
        String jsonString = "";
        try {
            Gson gson = new Gson();
            jsonString = gson.toJson(appModel, AppModel.class);
        } catch (Throwable t) {
        }
        return jsonString;
    }

    /**
     * Parses the installed package into a resource map, keyed as PackageParseUtils returns it.
     * Null when the model or resource manager is missing, the package is not available, or parsing
     * throws. needCache is false so this parse is not cached.
     */
    public static Map<String, Resource> loadResMap(AppModel appModel) {
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (appModel == null || resourceManager == null) {
            return null;
        }
        if (!resourceManager.isAvailable(appModel)) {
            return null;
        }

        try {
            ParseContext parseContext = new ParseContext();
            parseContext.appId = appModel.getAppId();
            parseContext.packagePath = resourceManager.getInstallPath(appModel);
            parseContext.onlineHost = appModel.getAppInfoModel().getVhost();
            parseContext.needCache = false;
            return PackageParseUtils.parsePackage(parseContext);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Starts from the int "backgroundColor" param, defaulting to white, then overrides it with the
     * backgroundColor of the "dark" or "light" entry in the JSON "colorSchemes" param; "dark" is
     * chosen when ThemeHelper.d() returns true. E.g. {"dark":{"backgroundColor":"#000000"}} gives
     * black. Any parse failure keeps the earlier value.
     */
    public static int getDarkModeBackgroundFromConfig(Bundle startParams) {
        int bgColor = BundleUtils.getInt(startParams, "backgroundColor", Color.WHITE);
        try {
            String themeName = ThemeHelper.d() ? "dark" : "light";
            JSONObject colorSchemesObj = JSON.parseObject(startParams.getString("colorSchemes"));
            JSONObject themeObj = TheOneUIUtil.getJSONObject(colorSchemesObj, themeName);
            if (null != themeObj && themeObj.containsKey("backgroundColor")) {
                String backgroundColor = themeObj.getString("backgroundColor");
                bgColor = Color.parseColor(backgroundColor);
            }
        } catch (Throwable t) {
        }
        return bgColor;
    }
}
