/*
 * The mini-app container's JS API permission provider (H5ApiManager), registered by MiniappRuntime.initProvider
 * and by the web runtime plug-in's provider callback. Keeps, per app key, the API permission file that the
 * container hands in (put / putJson), answers whether an app has one, and clears it with the app.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.permission.MiniApiBizPermissionManager;
import com.alibaba.lightapp.runtime.miniapp.permission.MiniappApiPermissionInfo;
import com.alibaba.lightapp.runtime.miniapp.permission.MiniappPermissionUtil;

import dingtalk.alipay.mobile.framework.loading.LoadingView;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5PermissionCallBack;
import dingtalk.alipay.mobile.h5container.service.H5EventHandlerService;
import dingtalk.alipay.mobile.nebula.appcenter.apphandler.H5StartAppInfo;
import dingtalk.alipay.mobile.nebula.dev.H5DevConfig;
import dingtalk.alipay.mobile.nebula.process.H5IpcServer;
import dingtalk.alipay.mobile.nebula.provider.H5ConfigProvider;
import dingtalk.alipay.mobile.nebula.tinypermission.H5ApiManager;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Permission files live in the per-instance permissionInfoMap, while debugPermissionCache is
 * static and so shared by every instance in the process; put and putJson fill the map,
 * hasPermissionFile and getOpenAppList read it, and clear removes an entry.
 */
public class MiniAppApiManagerImpl implements H5ApiManager {

    private static String logTag = "MiniAppApiManagerImpl";
    private static final String PERMISSION_CONFIG_KEY = "h5_api_permission_config";

    /**
     * Holds a debug flag per app key; only isTinyPermissionDisabled writes it, in non-main
     * processes, and clear drops entries in the tiny-app process.
     */
    private static Map<String, Boolean> debugPermissionCache = new ConcurrentHashMap<>();


    /**
     * Results for shouldInterceptJSApiCall, which only ever returns PERMISSION_INTERCEPT.
     */
    private static final int PERMISSION_DENY = 0x0;
    private static final int PERMISSION_ALLOW = 0x1;
    private static final int PERMISSION_INTERCEPT = 0x2;

    private static final String IGNORE_HTTP_REQ_KEY = "ignoreHttpReqPermission";
    public static String webAssetsDomainKey = "webAssetsDomain";

    private static final String[] NAVIGATION_APIS = {
            "navigateTo",
            "navigateBack",
            "switchTab",
            "reLaunch",
            "redirectTo",
            "getCurrentLocation",
            "getLocation"};

    private static final String[] PLUGIN_APIS = {
            "postWebViewMessage",
            "getEmbedWebViewEnv",
            "chooseImage",
            "imageViewer",
            "getNetworkType",
            "getCurrentLocation",
            "getLocation",
            "openLocation",
            "hideLoading",
            "showLoading",
            "alert",
            "onWebViewUrlChange"
    };

    private static List<String> ALWAYS_ALLOWED_APIS = new ArrayList<>();

    static {
        ALWAYS_ALLOWED_APIS.add("showNetWorkCheckActivity");
        ALWAYS_ALLOWED_APIS.add("showUCFailDialog");
        ALWAYS_ALLOWED_APIS.add("setKeyboardType");
        ALWAYS_ALLOWED_APIS.add("monitorH5Performance");
        ALWAYS_ALLOWED_APIS.add("getStartupParams");
        ALWAYS_ALLOWED_APIS.add("inputBlurEvent");
        ALWAYS_ALLOWED_APIS.add("hideCustomKeyBoard");
        ALWAYS_ALLOWED_APIS.add("hideCustomInputMethod4NativeInput");
        ALWAYS_ALLOWED_APIS.add("updateNativeKeyBoardInput");
        ALWAYS_ALLOWED_APIS.add("tinyAppStandardLog");
        ALWAYS_ALLOWED_APIS.add("shouldShowConsoleBtn");
    }

    private String permissionConfigJson = "";

    private MiniApiBizPermissionManager bizPermissionManager = new MiniApiBizPermissionManager();

    /**
     * Outside debuggable builds the answer is false; in the main process it reads the dev config
     * directly, and elsewhere it asks the main process over IPC once per key and caches the
     * answer.
     */
    private boolean isTinyPermissionDisabled(String key) {

        if (H5Utils.isDebuggable(H5Utils.getContext())) {
            if (H5Utils.isMainProcess()) {
                return H5DevConfig.getBooleanConfig("h5_not_use_tiny_permission", false);
            } else {
                Boolean value = debugPermissionCache.get(key);
                if (value != null) {
                    return value;
                }
                // 非主进程通过 IPC 读取调试配置，结果按 key 缓存
                H5EventHandlerService h5EventHandlerService = (H5EventHandlerService) H5Utils.findServiceByInterface(H5EventHandlerService.class.getName());
                if (h5EventHandlerService != null) {
                    boolean disable = false;
                    try {
                        H5IpcServer h5IpcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                        if (h5IpcServer != null && h5IpcServer.getBooleanConfig("h5_not_use_tiny_permission", false)) {
                            disable = true;
                        }
                    } catch (Throwable e) {
                        H5Log.e(logTag, e);
                    }
                    // A failed IPC call is cached as false as well, so it is not retried for this
                    // key until clear removes the entry; if the service is not found, nothing is
                    // cached and false is returned.
                    debugPermissionCache.put(key, disable);
                    return disable;
                }
            }
        }
        return false;
    }

    /**
     * Keyed by app key or, for web-view pages, by the page's MINI-PROGRAM-WEB-VIEW-TAG parameter;
     * ConcurrentHashMap rejects null keys and values, so callers must pass non-null ones.
     */
    private Map<String, MiniappApiPermissionInfo> permissionInfoMap = new ConcurrentHashMap<>();

    /** The permission files held, by app key. */
    public Map<String, MiniappApiPermissionInfo> getApiInfoMap() {
        // Returns the live map rather than a copy, so a caller's changes show up in every lookup
        // here.
        return permissionInfoMap;
    }

    @Override
    public LoadingView getLoadingViewFromTiny(H5StartAppInfo info) {
        // Always null, so no loading view is offered for any start info.
        return null;
    }

    @Override
    public void setIfNeedUpDownAnimWithoutAppinfo(H5StartAppInfo info) {

    }

    @Override
    public boolean hasPermission(String key, String api, String filePath, H5Page page) {
        // Every API is allowed, whatever the key, file path or page.
        return true;
    }

    @Override
    public boolean hasPermissionOnIframe(String key, String api, String filePath, H5Page page) {
        // Delegates so an iframe gets the same answer as its page, which hasPermission gives as
        // true.
        return hasPermission(key, api, filePath, page);
    }

    @Override
    public boolean hasPermissionOnScheme(String key, String scheme, H5Page page) {
        // Every scheme is allowed for any key and page.
        return true;
    }

    @Override
    public boolean hasPermissionFile(String key, H5Page page) {
        // An empty key falls back to the page's web-view tag, so a web view inside the mini app
        // finds the file stored under that tag; with no page or no tag the answer is false.
        if (TextUtils.isEmpty(key)) {
            key = getWebViewTagFromPage(page);
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // True only when an entry exists and that entry reports a loaded permission file.
        return permissionInfoMap.get(key) != null && permissionInfoMap.get(key).isHasPermissionFile();
    }

    @Override
    public boolean httpRequestShouldUseSpdy(String method, H5Page h5Page, String url) {
        return false;
    }

    @Override
    public void clear(String key) {
        // An unknown key does nothing; a known one has its info cleared before it leaves the map.
        if (permissionInfoMap.get(key) != null) {
            permissionInfoMap.get(key).clear();
            permissionInfoMap.remove(key);
            // The cached debug flag is dropped only when running in the tiny-app process, so the
            // next check there reads the flag afresh.
            if (H5Utils.isInTinyProcess()) {
                debugPermissionCache.remove(key);
            }
        }
    }

    @Override
    public int shouldInterceptJSApiCall(H5Event event, String action, H5BridgeContext bridgeContext, H5Page h5Page) {
        // Every call is answered with PERMISSION_INTERCEPT (2), whatever the event, action or
        // page.
        return PERMISSION_INTERCEPT;
    }

    private String getPluginIdFromEvent(H5Event event) {
        if (event == null) {
            RVLogger.d(logTag, "callFromPluginContext h5 event is null");
            return null;
        }
        // The plugin id comes from the event's pluginId parameter only while this gray-release
        // feature is open; otherwise the result is null, as for a null event.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5016x_jsapi_check_for_plugin_android")) {
            JSONObject param = event.getParam();
            return H5Utils.getString(param, "pluginId");
        }
        return null;
    }

    /**
     * The apps the mini app may open (objects with appId, miniAppId, linkUrl and bizType, as
     * MiniappOpenAppPlugin reads them), listed in its permission file under "openAppList"; null when
     * no such list is held. ASSUMPTION: the list's key in the file is not in the tree.
     */
    public List<JSONObject> getOpenAppList(String miniAppId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key; an unknown
        // id also yields null.
        MiniappApiPermissionInfo info = miniAppId == null ? null : permissionInfoMap.get(miniAppId);
        return info == null ? null : info.getObjectList("openAppList");
    }

    private boolean checkEventPermission(H5Event event, String action) {
        return true;
    }

    @Override
    public void putJson(String key, JSONObject data) {
        // Replaces any entry already held under the key, then refreshes the cached permission
        // config string from the config provider when one is found.
        permissionInfoMap.put(key, MiniappPermissionUtil.jsonToInfo(key, data));
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (configProvider != null) {
            permissionConfigJson = configProvider.getConfigWithProcessCache(PERMISSION_CONFIG_KEY);
        }
        H5Log.d(logTag, "put " + key);
    }

    @Override
    public void put(String key, byte[] buffer) {
        // Bytes that byteToInfo cannot turn into info give null, which leaves any earlier entry
        // and the config string as they were.
        MiniappApiPermissionInfo miniappApiPermissionInfo = MiniappPermissionUtil.byteToInfo(key, buffer);
        if (miniappApiPermissionInfo != null) {
            permissionInfoMap.put(key, miniappApiPermissionInfo);
            H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
            if (configProvider != null) {
                permissionConfigJson = configProvider.getConfigWithProcessCache(PERMISSION_CONFIG_KEY);
            }
            H5Log.d(logTag, "put " + key);
        }
    }

    /**
     * The callback is never invoked.
     */
    @Override
    public void hasWebARCameraPermission(String key, H5Page page, H5PermissionCallBack h5PermissionCallBack) {

    }

    @Override
    public boolean hasWebARPermission(String key, String api, H5Page page) {
        // WebAR APIs are refused for every key and page.
        return false;
    }

    @Override
    public String getWebViewTag() {
        // The same string is the page parameter name that getWebViewTagFromPage reads.
        return "MINI-PROGRAM-WEB-VIEW-TAG";
    }

    private String getWebViewTagFromPage(H5Page page) {
        if (page == null) {
            return null;
        }
        // Returns null for a missing page; otherwise the tag parameter's value, which
        // hasPermissionFile uses as the map key.
        return H5Utils.getString(page.getParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
    }

    @Override
    public boolean setPermission(H5Event event, String action, H5BridgeContext bridgeContext, boolean forPlugin, H5Page page) {
        // Reports success for every event without recording anything.
        return true;
    }

}
