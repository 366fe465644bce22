/*
 * Static helpers that load template scripts for mini-app widgets, keep the plugin packages that
 * hold them installed and current, shape render data, and convert values between fastjson and the
 * JS engine. getResource checks two LRU caches, then asks getHighestAppVersionLong for a numeric
 * version (through transPluginVersion) and passes it to getResFromMiniPackage, which reads either
 * an installed plugin package or the H5 session's content package. transPluginVersion records each
 * numeric version against its full version string in versionMap, and getResFromMiniPackage reads
 * that map to find the exact plugin again, so the two must run in that order. downloadDxResource
 * installs a plugin or reuses it, then calls checkSyncUpdate to refresh it in the background no
 * more often than a stored timestamp allows. toV8 moves JSON into the engine, fromV8 and
 * fromV8ExcludeCircle bring engine values back, and copyJSONObject deep-copies JSON containers.
 */
package com.alibaba.lightapp.runtime.miniwidget.dx;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSArray;
import com.alibaba.jsi.standard.js.JSArrayBuffer;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSBooleanObject;
import com.alibaba.jsi.standard.js.JSNumber;
import com.alibaba.jsi.standard.js.JSNumberObject;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSStringObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.ariver.utils.TheOnePluginUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniwidget.MiniWidgetSwitch;
import com.alibaba.wukong.Callback;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulacore.appcenter.parse.H5ContentPackage;
import dingtalk.alipay.mobile.nebulacore.appcenter.parse.H5ContentPackagePool;
import dingtalk.alipay.mobile.nebulax.resource.api.config.ResourceConfigs;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import taurus.AppContextHolder;
import taurus.BaseItem;
import taurus.ContextValidator;
import taurus.LongParser;
import taurus.RenderResultError;
import taurus.StringHelper;
import taurus.StringUtils2;
import taurus.WidgetInfo;

/**
 * Holds only static members; its shared state is the two script caches and versionMap, all
 * class-wide and kept for the life of the process.
 */
public class MiniDXWidgetUtil {

    /**
     * Acts as the "no version" value: getHighestAppVersionLong never returns less than it on its
     * fallback path, and the version checks in getResFromMiniPackage accept any package when the
     * requested version equals its string form "1".
     */
    public static final long DEFAULT_TEMPLATE_VERSION = 1;
    /**
     * Limits how deep fromV8ExcludeCircle will recurse; hitting it makes the conversion throw
     * rather than overflow the stack on very deep or cyclic input.
     */
    static final int MAX_DEPTH = 500;
    private static final String MINI_VO_DIR = "dx_assets";
    private static final String TAG = "MiniDXWidgetUtil";
    private static final Map<String, Boolean> mFormatMap = new HashMap<>();
    private static final Map<String, Boolean> mIndexMap = new HashMap<>();
    /**
     * Each cache keeps at most 30 entries, keyed "<appId>_<pluginId>"; getResource fills and reads
     * them for format.js and index.js only, and never clears them.
     */
    public static final LruCache<String, String> mFormatFileCache = new LruCache<>(30);
    public static final LruCache<String, String> mIndexFileCache = new LruCache<>(30);
    private static final Map<String, String> versionMap = new HashMap<>();
    /**
     * Used as the app id in checkSyncUpdate, both as the scope for the stored timestamp in KV
     * storage and for the plugin model request.
     */
    public static final String DEFAULT_PLUGIN_APPID = "-1";

    /**
     * get resource bytes from mini app local package.
     * @param appId mini app id
     * @param needVersion needed version
     * @param path need resource path
     * @return resource bytes or 'null' if get error
     */
    public static byte[] getResFromMiniPackage(String appId, String needVersion, String path, boolean useLatestVersion) {
        MiniLogger.traceWidget(TAG, "getResFromMiniPackage, appId =", appId, ", needVersion =", needVersion, ", path =", path);
        // "*" means no exact version was resolved; while it stays "*", the version check below
        // lets any parsed package through.
        String versionInfoStr = "*";
        try {
            // Installed plugin packages are read only when the JSI switch is on and the caller
            // asked for the latest version; in every other case the resource comes from the
            // content package of a live H5 session.
            if (MiniWidgetSwitch.enableJSI() && useLatestVersion) {
                RVPluginResourceManager resourceManager = RVProxy.get(RVPluginResourceManager.class);
                if (resourceManager == null) {
                    return null;
                }

                PluginModel pluginModel = null;
                // needVersion is normally the numeric string from getHighestAppVersionLong, so
                // this looks up the full version that transPluginVersion saved for it; when no
                // entry exists, versionInfoStr stays "*".
                if (versionMap != null && versionMap.containsKey(needVersion)) {
                    String tversion = versionMap.get(needVersion);
                    versionInfoStr = tversion;
                    pluginModel = PluginStorage.getInstance().getRequiredPlugin(appId, tversion);
                }

                // Falls back in a fixed order: the exact stored version, then whatever the
                // resource manager resolves for "*", then the highest version in PluginStorage;
                // the first non-null model wins.
                if (pluginModel == null) {
                    pluginModel = resourceManager.getRequiredPlugin(appId, "*");
                }

                if (pluginModel == null) {
                    pluginModel = PluginStorage.getInstance().getHighestPlugins(appId);
                }

                if (pluginModel == null) {
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage pluginModel get null, appId =", appId);
                    return null;
                }

                ParseContext parseContext = new ParseContext();
                parseContext.appId = appId;
                // The package is parsed from the directory where this plugin model is installed,
                // and its package URL is set as the online host.
                parseContext.packagePath = resourceManager.getInstallPath(null, pluginModel);
                parseContext.onlineHost = pluginModel.getPackageUrl();
                Map<String, Resource> resources = null;
                try {
                    resources = PackageParseUtils.parsePackage(parseContext);
                    // Resources are served only when no exact version was resolved ("*"), the
                    // resolved version is the default "1", or the chosen model's version equals
                    // the one resolved. If the "*" or highest-version fallback chose another
                    // version, the request is logged and null is returned.
                    if ((!"*".equals(versionInfoStr)) && (!TextUtils.equals(versionInfoStr, String.valueOf(DEFAULT_TEMPLATE_VERSION)))
                            && (!TextUtils.equals(pluginModel.getVersion(), versionInfoStr))) {
                        MiniLogger.traceWidget(TAG, "getResFromMiniPackage contentPackage version not match", "contentPackage version =",
                                pluginModel.getVersion(), ", need version =", needVersion);
                    } else {
                        // Matches by suffix and returns the first hit in key order: asking for
                        // "dx_assets/p1/index.js" matches a key such as
                        // "/pkg/dx_assets/p1/index.js".
                        for (String resPath : resources.keySet()) {
                            if (resPath.endsWith(path)) {
                                return resources.get(resPath).getBytes();
                            }
                        }

                        MiniLogger.traceWidget(TAG, "getResFromMiniPackage, no path match");
                    }
                } catch (Exception ex) {
                    MiniLogger.traceWidget(TAG, "[ERROR]", ex.getMessage());
                }

            } else {
                // Without JSI the package is found through the H5 session whose id contains the
                // app id; with no such session there is nothing to read.
                String sessionId = getSessionId(appId);
                if (TextUtils.isEmpty(sessionId)) {
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage empty session id, appId =", appId);
                    return null;
                }

                H5ContentPackage contentPackage = H5ContentPackagePool.getPackage(sessionId);
                if (contentPackage != null) {
                    // Here needVersion is compared directly with the content package's version,
                    // and only the default "1" skips the comparison.
                    if ((!TextUtils.equals(needVersion, String.valueOf(DEFAULT_TEMPLATE_VERSION))) && (!TextUtils.equals(contentPackage.getVersion(), needVersion))) {
                        MiniLogger.traceWidget(TAG, "getResFromMiniPackage contentPackage version not match", "contentPackage version =", contentPackage.getVersion(), ", need version =", needVersion);
                    } else {
                        for (String resPath : contentPackage.keySet()) {
                            if (resPath.endsWith(path)) {
                                return contentPackage.get(resPath);
                            }
                        }

                        MiniLogger.traceWidget(TAG, "getResFromMiniPackage, no path match");
                    }
                } else {
                    MiniLogger.traceWidget(TAG, "getResFromMiniPackage contentPackage null");
                }
            }
        } catch (Throwable e) {
            // Any failure on either path, including a null resources map or a missing service, is
            // logged and ends in the null return below.
            MiniLogger.traceWidget(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Returns the id of the first session, in the service's list order, whose id contains appId as
     * a substring; null when appId is empty or no session matches.
     */
    public static String getSessionId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        H5Service service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        List<H5Session> sessionList = service.getSessions();
        for (H5Session session : sessionList) {
            if (session != null) {
                String id = session.getId();
                if (!TextUtils.isEmpty(id) && id.contains(appId)) {
                    return id;
                }
            }
        }

        return null;
    }

    /**
     * get highest app version long value
     * @param appId mini app id
     * @return highest version long value, '1' means no version
     */
    public static long getHighestAppVersionLong(String appId, boolean useLatestVersion) {
        // The bundle manager's version is read first but is used only when the latest-version path
        // does not return.
        String highestAppVersion = MiniAppBundleManager.getInstance().getHighestAppVersion(appId);
        if (useLatestVersion) {
            try {
                PluginModel highestModel = PluginStorage.getInstance().getHighestPlugins(appId);
                if (highestModel != null) {
                    MiniLogger.traceWidget(TAG, "getHighestAppVersionLong appId : ", appId, "currentVision is ", highestModel.getVersion());
                    // Returns the numeric form from transPluginVersion, which also records the
                    // mapping in versionMap for getResFromMiniPackage. This value skips the floor
                    // applied below, so it can be 0 when the version string does not parse.
                    return transPluginVersion(highestModel.getVersion());
                } else {
                    MiniLogger.traceWidget(TAG, "getHighestAppVersionLong is null ，Pluginid is ", appId);
                }
            } catch (Exception ex) {
                MiniLogger.traceWidget(TAG, "getHighestAppVersionLong fail: ", ex.getMessage());
            }
        }

        // Raises the bundle manager's version to at least DEFAULT_TEMPLATE_VERSION, so a missing
        // or low version comes back as 1.
        return Math.max(LongParser.toLong(highestAppVersion), DEFAULT_TEMPLATE_VERSION);
    }

    /**
     * converts a plugin version to a long value and remembers the mapping.
     * @param version plugin version.
     * @return version long value, 0 means no version.
     */
    public static long transPluginVersion(String version) {
        // 0 is returned for an empty version and whenever the parts cannot be read; any exception
        // is logged and also gives 0.
        long result = 0;
        if(TextUtils.isEmpty(version)) return result;
        String[] versions = version.split("\\.");
        if(versions.length < 3) return result;
        try {
            long middleVersion = LongParser.toLong(versions[3]);
            long firstVersion = LongParser.toLong(versions[2]);

            long templateVision = 100000 * firstVersion + middleVersion;
            if(versionMap != null) {
                versionMap.put(StringUtils2.concat(templateVision), version);
            }
            result = templateVision;
        } catch (Throwable e) {
            MiniLogger.traceWidget(TAG, "[ERROR]: tracePluginVersion error version is ", version);
        }
        return result;
    }

    /**
     * whether JS can be used, read from the dxEnableWeex flag.
     * @param bundle start app params
     * @return can use JS or not
     */
    public static boolean canUseJs(Bundle bundle) {
        // Reads the start bundle's "dxEnableWeex" flag; a null bundle or a missing key gives
        // false.
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean("dxEnableWeex", false);
    }

    /**
     * Both enableFormat and enableJs read a boolean from the plugin's "launchParams"; a missing
     * plugin, extend info or key gives false.
     */
    public static boolean enableFormat(String appId) {
        JSONObject extendInfoObj = getLaunchParam(appId);
        if (extendInfoObj == null) {
            return false;
        }

        return extendInfoObj.getBooleanValue("enableFormat");
    }

    public static boolean enableJs(String appId) {
        JSONObject extendInfoObj = getLaunchParam(appId);
        if (extendInfoObj == null) {
            return false;
        }

        return extendInfoObj.getBooleanValue("enableJS");
    }

    /**
     * Tries the highest stored plugin first and the resource manager's "*" resolution second, the
     * reverse of the order in getResFromMiniPackage; returns null at the first missing link.
     */
    private static JSONObject getLaunchParam(String appId) {
        RVPluginResourceManager resourceManager = RVProxy.get(RVPluginResourceManager.class);
        if (resourceManager == null) {
            return null;
        }

        PluginModel pluginModel = PluginStorage.getInstance().getHighestPlugins(appId);
        if (pluginModel == null) {
            pluginModel = resourceManager.getRequiredPlugin(appId, "*");
        }
        if (pluginModel == null) {
            return null;
        }

        JSONObject extendInfo = pluginModel.getExtendInfo();
        if (extendInfo == null) {
            return null;
        }

        return extendInfo.getJSONObject("launchParams");
    }

    /**
     * Returns the main H5 page's start parameters; this is the appConfig Bundle that
     * shouldUseFallback and prepareDXData read.
     */
    public static Bundle getAppConfig(IMiniPageInstance pageInstance) {
        if (!(pageInstance instanceof MiniPageInstance)) {
            return null;
        }

        H5Page h5Page = ((MiniPageInstance) pageInstance).getMainPage();
        if (h5Page == null) {
            return null;
        }

        return h5Page.getParams();
    }

    public static String getWidgetSupportVersion(Bundle appConfig, String widgetName) {
        if (appConfig == null || TextUtils.isEmpty(widgetName)) {
            return null;
        }

        // "dxWidgetSupportVer" must hold JSON text mapping widget names to minimum client
        // versions, e.g. {"card":"6.5.0"} gives "6.5.0" for "card"; text that fails to parse is
        // logged and gives null.
        String extendStr = appConfig.getString("dxWidgetSupportVer");
        JSONObject extendJson = null;
        try {
            extendJson = JSONObject.parseObject(extendStr);
        } catch (Throwable e) {
            MiniLogger.traceWidget(TAG, "getWidgetSupportVersion parse error", e.getMessage());
        }

        if (extendJson == null) {
            return null;
        }

        return extendJson.getString(widgetName);
    }

    /**
     * Reads versionName of the host app's own package; any failure, including a missing context,
     * is logged and gives null.
     */
    public static String getDDApplicationVersion() {
        String versionName = null;
        try {
            Context context = AppContextHolder.getInstance().getContext();
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            MiniLogger.traceWidget(TAG, "getApplicationVersion error", e.getMessage());
        }

        return versionName;
    }
    /**
     * adds the main page to its session without loading the url again.
     * @param pageInstance IMiniPageInstance
     */
    public static void launchPageWithoutLoadUrl(IMiniPageInstance pageInstance) {
        // Registers the main page with its session and loads nothing; it stops with a log message
        // at the first of page type, page or session that is missing.
        if (!(pageInstance instanceof MiniPageInstance)) {
            MiniLogger.traceWidget(TAG, "launchPageWithoutLoadUrl page not MiniPageInstance");
            return;
        }

        H5Page h5Page = ((MiniPageInstance) pageInstance).getMainPage();
        if (h5Page == null) {
            MiniLogger.traceWidget(TAG, "launchPageWithoutLoadUrl main page null");
            return;
        }

        H5Session session = h5Page.getSession();
        if (session == null) {
            MiniLogger.traceWidget(TAG, "launchPageWithoutLoadUrl session null");
            return;
        }

        session.addPage(h5Page);
    }

    /**
     * Gives the literal text "null" for a null item, so it can go straight into log messages.
     */
    public static String safeTemplateToString(DXTemplateItem templateItem) {
        return templateItem == null? "null" : templateItem.toString();
    }

    /**
     * should use fallback when the client version is lower than the version the widget supports.
     * @param appConfig start app config
     * @param widgetInfo mini page widget
     * @return should use fallback or not
     */
    public static boolean shouldUseFallback(Bundle appConfig, WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return false;
        }

        // Fallback is chosen only when the widget has a support version and
        // StringHelper.compareVersion returns a negative result for the client version against it;
        // with no support version, or a client version that cannot be read, the widget renders
        // normally.
        String supportVer = getWidgetSupportVersion(appConfig, widgetInfo.widgetName);
        if (!TextUtils.isEmpty(supportVer)) {
            String ddVer = MiniDXWidgetUtil.getDDApplicationVersion();
            int cmp = StringHelper.compareVersion(ddVer, supportVer);
            if (cmp < 0) {
                MiniLogger.traceWidget(TAG, "shouldUseFallback true, supportVer =", supportVer, ", ddVer =", ddVer, ", cmp =", cmp, ", info =", widgetInfo);
                return true;
            }
        }

        MiniLogger.traceWidget(TAG, "shouldUseFallback false, supportVer =", supportVer, ", info =", widgetInfo);
        return false;
    }

    public static JSONObject prepareDXData(WidgetInfo widgetInfo, JSONObject dataObject) {
        return prepareDXData(widgetInfo, dataObject, null);
    }
    /**
     * prepare DX render data.
     * @param widgetInfo mini page widget
     * @param dataObject WidgetInfo data filed.
     * @return DX render data
     */
    public static JSONObject prepareDXData(WidgetInfo widgetInfo, JSONObject dataObject, Bundle appConfig) {
        // dataObject is placed under "data" as the same reference, not a copy, so later changes to
        // it show up in the result.
        JSONObject dxData = new JSONObject();
        dxData.put("data", dataObject);
        // Width goes out as the widget width followed by "np", e.g. width 320 gives "320np".
        dxData.put("width", StringUtils2.concat(String.valueOf(widgetInfo.width), "np"));
        dxData.put("env", "android");
        // Color theme, language as "<language>_<country>" (e.g. "zh_CN"), and a "version" object
        // holding the client version and, when present, the bundle's "package_nick" are added only
        // while this gray switch is open.
        if (SwitchManager.isGrayOpen("ga_6010x_add_mw_param_android")) {
            dxData.put("color", RuntimeUtil.getColorTheme());
            Locale locale = Locale.getDefault();
            if (locale != null) {
                dxData.put("language", StringUtils2.concat(locale.getLanguage(), "_", locale.getCountry()));
            }

            JSONObject versions = new JSONObject();
            versions.put("clientVersion", MiniDXWidgetUtil.getDDApplicationVersion());
            if (appConfig != null) {
                String deployVersion = appConfig.getString("package_nick");
                if (!TextUtils.isEmpty(deployVersion)) {
                    versions.put("deployVersion", deployVersion);
                }
            }

            dxData.put("version", versions);
        }

        return dxData;
    }

    /**
     * flattens formatData props/data, localData and the DX data fields into one root object.
     * @param widgetInfo mini page widget
     * @param dataObject WidgetInfo data filed
     * @param appConfig start app config
     * @return prepared DX data
     */
    public static JSONObject prepareFormatDXData(WidgetInfo widgetInfo, JSONObject dataObject, Bundle appConfig) {
        // Flattens into one object in a fixed order where later writes win: formatData.props, then
        // formatData.data, then localData, then every top-level key of the DX data. With props
        // {a:1}, data {a:2} and localData {a:3}, "a" ends as 3.
        JSONObject dxData = prepareDXData(widgetInfo, dataObject, appConfig);
        // When the widget data has no "formatData", the plain DX data is returned unchanged
        // instead of a flattened copy.
        if (dxData == null) return dxData;

        JSONObject widgetData = dxData.getJSONObject("data");
        if (widgetData == null) return dxData;

        JSONObject formatData = widgetData.getJSONObject("formatData");
        if (formatData == null) return dxData;

        JSONObject data = formatData.getJSONObject("data");
        JSONObject props = formatData.getJSONObject("props");
        JSONObject resultObject = new JSONObject();
        if (props != null) {
            for (String key: props.keySet()) {
                resultObject.put(key, props.get(key));
            }
        }
        if (data != null) {
            for (String key: data.keySet()) {
                resultObject.put(key, data.get(key));
            }
        }
        JSONObject localData = widgetData.getJSONObject("localData");
        if (localData != null) {
            for (String key: localData.keySet()) {
                resultObject.put(key, localData.get(key));
            }
        }

        // Copies "data", "width", "env" and any gray-switch keys last, so a widget field with one
        // of those names is overwritten; "data" carries the whole widget data object.
        for (String key: dxData.keySet()) {
            resultObject.put(key, dxData.get(key));
        }
        // renderContext is copied to the root from the widget data, which lets
        // getCidFromDXData-style lookups find it after flattening.
        JSONObject renderContext = widgetData.getJSONObject("renderContext");
        if (renderContext != null) {
            resultObject.put("renderContext", renderContext);
        }

        return resultObject;
    }

    /**
     * Joins the error codes in list order in Arrays.toString form, e.g. codes 3 and 7 give "[3,
     * 7]"; an empty list gives "[]", and a null error or null list gives null.
     */
    public static String getDXErrorCodes(RenderResultError renderResultError) {
        String errorCodesString = null;
        if (renderResultError != null && renderResultError.errorInfos != null) {
            List<RenderResultError.RenderErrorInfo> errors = renderResultError.errorInfos;
            int[] errorCodes = new int[errors.size()];
            for (int i = 0; i < errors.size(); i++) {
                errorCodes[i] = errors.get(i).code;
            }

            errorCodesString = Arrays.toString(errorCodes);
        }

        return errorCodesString;
    }

    /**
     * Reads a raw resource fully into memory and decodes it with ByteArrayOutputStream.toString,
     * which uses the platform default charset. Any failure is logged and gives null, and both
     * streams are closed in every case.
     */
    public static String readRawFile(Context context,int resourceId) {
        InputStream ios = null;
        ByteArrayOutputStream output = null;
        String res = null;
        try {
            output = new ByteArrayOutputStream();
            ios = context.getResources().openRawResource(resourceId);// 得到数据的输入流
            int ch;

            // Copies one byte per read call until read returns -1 at end of stream.
            while ((ch = ios.read()) != -1) {
                output.write(ch);
            }

            res = output.toString();
        } catch (Throwable e) {
            MiniLogger.traceWidget(TAG, "readRawFile error: ", e);
        } finally {
            if (ios != null) {
                try {
                    ios.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }
    /**
     * Reports through the callback: "-1" for an empty plugin id, "-3" when no plugin model
     * resolves or install fails, "-4" when download fails, "-2" for anything thrown. Success hands
     * back the resolved model.
     */
    public static void downloadDxResource(String dxDataPluginId, Callback<PluginModel> callback) {

        if (TextUtils.isEmpty(dxDataPluginId)) {
            callback.onException("-1","pluginid is null");
            return;
        }
        try {

            RVPluginResourceManager resourceManager = RVProxy.get(RVPluginResourceManager.class);
            String version = "*";
            final PluginModel requiredPlugin = resourceManager.getRequiredPlugin(dxDataPluginId, version);
            if (requiredPlugin == null) {
                callback.onException("-3","get plugin model is null");
                return;
            }

            requiredPlugin.setRequireVersion(version);

            // An available plugin is reported at once, then checkSyncUpdate may start a throttled
            // background refresh; the callback has already run and is not called again.
            if (resourceManager.isAvailable(null /* if no h5page exists, use null */, Collections.singletonList(requiredPlugin))) {
                callback.onSuccess(requiredPlugin);
                checkSyncUpdate(dxDataPluginId);
            } else {
                // One count is enough because each terminal callback (install success, install
                // failure, download failure) counts down exactly once; the onSingleFailed methods
                // do not count down.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                resourceManager.downloadPlugins(null /* if no h5page exists, use null */, Collections.singletonList(requiredPlugin), new PluginDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        resourceManager.installPlugins(null /* if no h5page exists, use null */, Collections.singletonList(requiredPlugin),
                                new PluginInstallCallback() {
                                    @Override
                                    public void onSuccess(List<Pair<PluginModel, String>> list) {
                                        callback.onSuccess(requiredPlugin);
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onFailed(int error, String msg) {
                                        callback.onException("-3",msg);
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onSingleFailed(PluginModel pluginModel, int error, String msg) {

                                    }
                                });
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        callback.onException("-4",msg);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onSingleFailed(PluginModel pluginModel, int error, String msg) {
                    }
                });
                // Blocks the calling thread until one of those callbacks runs, so this method
                // returns only after the download and install finish.
                countDownLatch.await();

            }
        }catch (Throwable e) {
            callback.onException("-2",e.getMessage());
        }

    }

    /**
     * Copies the two flags with getBooleanValue, so a missing key gives false; if extendInfo is
     * null the exception is swallowed and an empty Bundle comes back.
     */
    public static Bundle transExtendToBundle(JSONObject extendInfo) {
        Bundle bundle = new Bundle();
        try {
            bundle.putBoolean("dxEnableWeex", extendInfo.getBooleanValue("dxEnableWeex"));
            bundle.putBoolean("dxWidgetSupportVer", extendInfo.getBooleanValue("dxWidgetSupportVer"));
        } catch (Throwable e) {

        }
        return bundle;
    }

    /**
     * Returns the script text for a widget plugin or null; all three arguments must be non-empty.
     */
    public static String getResource(String appId,String dxDataPluginId, String path, boolean useLatestVersion) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(dxDataPluginId) || TextUtils.isEmpty(path)) {
            return null;
        }

        String res = null;
        // Keys the caches by app and plugin together, e.g. app "A" and plugin "p1" give "A_p1", so
        // the same plugin used by two apps is cached twice.
        String key = StringUtils2.concat(appId, "_", dxDataPluginId);
        if ("format.js".equalsIgnoreCase(path)) {
            String cached = mFormatFileCache.get(key);
            // An empty cached string counts as a miss, so the file is read again.
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        } else if ("index.js".equalsIgnoreCase(path)) {
            String cached = mIndexFileCache.get(key);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }

        // Besides choosing the version, this call fills versionMap on the latest-version path,
        // which the next call needs to resolve the exact plugin.
        long version = MiniDXWidgetUtil.getHighestAppVersionLong(appId, useLatestVersion);
        // Builds the in-package path "dx_assets/<pluginId>/<path>" with File.separator;
        // getResFromMiniPackage matches it as a suffix of the package keys.
        byte[] fileContent = MiniDXWidgetUtil.getResFromMiniPackage(appId, String.valueOf(version), StringUtils2.concat(MINI_VO_DIR, File.separator, dxDataPluginId, File.separator, path), useLatestVersion);
        if (fileContent != null) {
            // Bytes are decoded with the platform default charset; only index.js and format.js are
            // cached, matched ignoring case, so other files are read from the package on every
            // call.
            res = new String(fileContent);

            if ("index.js".equalsIgnoreCase(path)) {
                mIndexFileCache.put(key, res);
            } else if ("format.js".equalsIgnoreCase(path)) {
                mFormatFileCache.put(key, res);
            }
        }

        return res;
    }


    /**
     * Splits on "-" and needs at least two parts: "a-b-c" gives ["a","b","c"], while "abc" or an
     * empty string gives null.
     */
    public static String[] getStringsFromEngine (String str) {
        if(TextUtils.isEmpty(str)) return null;
        String[] mStrings = str.split("-");
        if(mStrings.length < 2) return null;
        return mStrings;
    }

    /**
     * Refreshes a plugin only when a timestamp was stored for it earlier and the refresh interval
     * has passed; when nothing is stored, nothing happens. Every failure, such as a malformed
     * stored value, is logged by the outer catch.
     */
    public static void checkSyncUpdate(String pluginId) {
        try {
            RVPluginResourceManager resourceManager = RVProxy.get(RVPluginResourceManager.class);
            // update rate in seconds
            int updateTime = TypeUtils.parseInt(ResourceConfigs.a("updateReqRate", "1800"));
            //get requestPlugin info
            KVStorageProxy kvOpProxy = RVProxy.get(KVStorageProxy.class);
            String key = "requestPluginModel_" + pluginId;
            // The stored value is expected as "<appId>,<epoch millis>"; with fewer than two
            // comma-separated parts the method returns.
            String tvalueRate = kvOpProxy.getString(DEFAULT_PLUGIN_APPID, key);
            MiniLogger.traceWidget(TAG, "requestPluginModel got rate: ", tvalueRate);
            if (tvalueRate != null && tvalueRate.length() != 0) {
                String[] mStrings = tvalueRate.split(",");
                if (mStrings.length < 2) return;
                String appId = mStrings[0];
                long saveTime = Long.valueOf(mStrings[1]);
                long currentTime = System.currentTimeMillis();
                // Elapsed time is in whole seconds: stored 1 000 000 ms and now 2 200 000 ms give
                // 1200 s, which is below a 1800 s interval, so nothing is refreshed.
                long diffTime = (currentTime - saveTime) / 1000;
                MiniLogger.traceWidget(TAG, pluginId, ":diff(秒):", diffTime, " updateRate(秒):", updateTime);
                if (diffTime < updateTime) return;

                // Asks for the model bypassing the cache, so a newer version published since the
                // last check can be found.
                PluginModel plugin = TheOnePluginUtil.requestPluginModelWithoutCache(DEFAULT_PLUGIN_APPID, pluginId, "*");
                if (plugin == null) {
                    MiniLogger.traceWidget(TAG, "checkSyncUpdate get plugin =null  pluginid ", pluginId);
                    return;
                }

                final PluginModel requiredPlugin = plugin;
                requiredPlugin.setRequireVersion("*");

                // If the new model is already available, nothing is done. Otherwise it is
                // downloaded and then installed without waiting; results are only logged, and this
                // method returns before they arrive.
                if (resourceManager.isAvailable(null /* if no h5page exists, use null */, Collections.singletonList(requiredPlugin))) {
                    //no need to sync
                    return;
                } else {
                    //need sync
                    resourceManager.downloadPlugins(null /* if no h5page exists, use null */, Collections.singletonList(requiredPlugin), new PluginDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            resourceManager.installPlugins(null /* if no h5page exists, use null */, Collections.singletonList(requiredPlugin),
                                    new PluginInstallCallback() {
                                        @Override
                                        public void onSuccess(List<Pair<PluginModel, String>> list) {
                                            MiniLogger.traceWidget(TAG, "checkSyncUpdate installPlugins success  pluginid ", pluginId);
                                        }

                                        @Override
                                        public void onFailed(int error, String msg) {
                                            MiniLogger.traceWidget(TAG, "checkSyncUpdate installPlugins fail  pluginid ", pluginId, "errorcode", error, "errorMSg", msg);
                                        }

                                        @Override
                                        public void onSingleFailed(PluginModel pluginModel, int error, String msg) {

                                        }
                                    });
                        }

                        @Override
                        public void onFailed(int error, String msg) {
                            MiniLogger.traceWidget(TAG, "checkSyncUpdate downloadPlugins fail  pluginid ", pluginId, "errorcode", error, "errorMSg", msg);
                        }

                        @Override
                        public void onSingleFailed(PluginModel pluginModel, int error, String msg) {

                        }
                    });

                }
            }
        }catch (Throwable e) {
            MiniLogger.traceWidget(TAG, "[ERROR]: checkSyncUpdate error pluginid ", pluginId, e.getMessage());
        }
    }
    /**
     * Builds a new JS object or array from a fastjson JSONObject or JSONArray, converting nested
     * containers recursively. The returned value is never deleted here, so releasing it is left to
     * the caller. Any other top-level type is rejected by the throw below.
     */
    public static JSValue toV8(JSContext jsContext, Object value) {
        JSValue ret;
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            JSObject jsObject = new JSObject(jsContext);
            // Iterates over an array snapshot of the entries; entries with an empty key are
            // skipped, so they never reach the JS object.
            Object[] entrySetArray = json.entrySet().toArray();
            for (int i = 0; entrySetArray != null && i < entrySetArray.length; i++) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entrySetArray[i];
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                Object _value = entry.getValue();
                // A null JSON value becomes a JSVoid value on the JS side.
                if (_value == null) {
                    JSVoid jsValue = new JSVoid(false);
                    jsObject.set(jsContext, key, jsValue);
                    // Each temporary JS value is deleted right after being set, which releases
                    // this side's handle while the object keeps the stored value.
                    jsValue.delete();
                } else if (_value instanceof Boolean) {
                    JSBoolean jsValue = new JSBoolean((Boolean)_value);
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Float) {
                    JSNumber jsValue = new JSNumber(((Float) _value).doubleValue());
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Double) {
                    JSNumber jsValue = new JSNumber(((Double) _value).doubleValue());
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                } else if (_value instanceof BigDecimal) {
                    JSNumber jsValue = new JSNumber(((BigDecimal) _value).doubleValue());
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Integer) {
                    // Float, Double, BigDecimal and Long are all widened to double, so a Long
                    // above 2^53 can lose precision, e.g. 9007199254740993 arrives as
                    // 9007199254740992.
                    JSNumber jsValue = new JSNumber((Integer) _value);
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Long) {
                    JSNumber jsValue = new JSNumber(((Long) _value).doubleValue());
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                } else if (_value instanceof String) {
                    JSString jsValue = new JSString((String) _value);
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                } else if (_value instanceof ByteBuffer) {
                    ByteBuffer data = (ByteBuffer) _value;
                    // A direct buffer is passed to JSArrayBuffer as it stands; a heap buffer is
                    // copied into a new array buffer of its capacity.
                    if (data.isDirect()) {
                        JSArrayBuffer jsArrayBuffer = new JSArrayBuffer(jsContext, 0, data);
                        jsObject.set(jsContext, key, jsArrayBuffer);
                        jsArrayBuffer.delete();
                    } else {
                        JSArrayBuffer jsArrayBuffer = new JSArrayBuffer(jsContext, 0, data.capacity());
                        jsArrayBuffer.data(jsContext).put(data);
                        jsObject.set(jsContext, key, jsArrayBuffer);
                        jsArrayBuffer.delete();
                    }
                } else if (_value instanceof byte[]) {
                    MiniLogger.traceWidget(TAG, "http-request responseType is arrayBuffer");
                    JSArrayBuffer jsArrayBuffer = new JSArrayBuffer(jsContext, 0, ((byte[]) _value).length);
                    jsArrayBuffer.data(jsContext).put((byte[]) _value);
                    jsObject.set(jsContext, key, jsArrayBuffer);
                    jsArrayBuffer.delete();
                } else {
                    // Any other type goes through fastjson's JSON.toJSON and is converted again,
                    // e.g. a plain Java bean becomes a JSONObject first; anything it does not turn
                    // into a JSONObject or JSONArray reaches the IllegalArgumentException.
                    JSValue jsValue = toV8(jsContext, JSON.toJSON(_value));
                    jsObject.set(jsContext, key, jsValue);
                    jsValue.delete();
                }
            }
            ret = jsObject;
        } else if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            JSArray jsArray = new JSArray(jsContext);
            // The array branch repeats the object branch's type mapping and delete-after-set step,
            // writing by index instead of by key.
            for (int i = 0; i < json.size(); i++) {
                Object _value = json.get(i);
                if (_value == null) {
                    JSVoid jsValue = new JSVoid(false);
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Boolean) {
                    JSBoolean jsValue = new JSBoolean((Boolean) _value);
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Float) {
                    JSNumber jsValue = new JSNumber(((Float) _value).doubleValue());
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Double) {
                    JSNumber jsValue = new JSNumber(((Double) _value).doubleValue());
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof BigDecimal) {
                    JSNumber jsValue = new JSNumber(((BigDecimal) _value).doubleValue());
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Integer) {
                    JSNumber jsValue = new JSNumber((Integer) _value);
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof Long) {
                    JSNumber jsValue = new JSNumber(((Long) _value).doubleValue());
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof String) {
                    JSString jsValue = new JSString((String) _value);
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                } else if (_value instanceof ByteBuffer) {
                    ByteBuffer data = (ByteBuffer) _value;
                    if (data.isDirect()) {
                        JSArrayBuffer jsArrayBuffer = new JSArrayBuffer(jsContext, 0, data);
                        jsArray.set(jsContext, i, jsArrayBuffer);
                        jsArrayBuffer.delete();
                    } else {
                        JSArrayBuffer jsArrayBuffer = new JSArrayBuffer(jsContext, 0, data.capacity());
                        jsArrayBuffer.data(jsContext).put(data);
                        jsArray.set(jsContext, i, jsArrayBuffer);
                        jsArrayBuffer.delete();
                    }
                } else if (_value instanceof byte[]) {
                    MiniLogger.traceWidget(TAG, "http-request responseType is arrayBuffer");
                    JSArrayBuffer jsArrayBuffer = new JSArrayBuffer(jsContext, 0, ((byte[]) _value).length);
                    jsArrayBuffer.data(jsContext).put((byte[]) _value);
                    jsArray.set(jsContext, i, jsArrayBuffer);
                    jsArrayBuffer.delete();
                } else {
                    JSValue jsValue = toV8(jsContext, JSON.toJSON(_value));
                    jsArray.set(jsContext, i, jsValue);
                    jsValue.delete();
                }
            }
            ret = jsArray;
        } else {
            // Unsupported input is reported with its value and class name; the conversion stops
            // here for the whole tree.
            throw new IllegalArgumentException("Failed to convert JSON to V8 - unsupported data: " + value + ", class: " + value.getClass().getName());
        }

        return ret;
    }

    /**
     * Deep-copies the containers inside the object: nested JSONObjects, JSONArrays, Maps,
     * Collections and Java arrays are rebuilt, while strings, numbers and other leaf objects are
     * shared by reference. Entries with an empty key are dropped.
     */
    public static JSONObject copyJSONObject(JSONObject object) {
        try {
            JSONObject newJSONObject = new JSONObject();
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = entry.getValue();
                Object newValue = copyObject(value);
                newJSONObject.put(key, newValue);
            }

            return newJSONObject;
        } catch (Throwable t) {
            MiniLogger.traceWidget(TAG, "[ERROR]: copyJSONObject exception", t);
        }

        // On any failure the original object is returned instead of a copy, so callers cannot
        // assume they got an independent copy.
        return object;
    }

    /**
     * Picks a copier by type in a fixed order; JSONObject and JSONArray are tested before Map and
     * Collection because they also implement those interfaces.
     */
    private static Object copyObject(Object srcValue) {
        if (srcValue == null) {
            return null;
        }

        Object destValue;
        if (srcValue instanceof JSONObject) {
            destValue = copyJSONObject((JSONObject) srcValue);
        } else if (srcValue instanceof JSONArray) {
            destValue = copyJSONArray((JSONArray) srcValue);
        } else if (srcValue instanceof Map) {
            destValue = copyMap((Map<Object, Object>) srcValue);
        } else if (srcValue instanceof Collection) {
            destValue = copyCollection((Collection<Object>) srcValue);
        } else if (srcValue.getClass().isArray()) {
            destValue = copyArray(srcValue);
        } else {
            // Leaf values, including strings, numbers and arbitrary objects, are returned as they
            // are without copying.
            return srcValue;
        }

        return destValue;
    }

    private static JSONArray copyJSONArray(JSONArray array) {
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < array.size(); ++i) {
            Object srcValue = array.get(i);
            newArray.add(copyObject(srcValue));
        }

        return newArray;
    }

    /**
     * The backing map keeps the source's ordering: LinkedHashMap keeps insertion order, TreeMap
     * keeps sorted order, and anything else becomes a HashMap. Keys become strings via toString
     * and null keys are dropped, so a key 1 becomes "1".
     */
    private static JSONObject copyMap(Map<Object, Object> map) {
        Map<String, Object> tmpMap;
        int size = map.size();
        if (map instanceof LinkedHashMap) {
            tmpMap = new LinkedHashMap<>(size);
        } else if (map instanceof TreeMap) {
            tmpMap = new TreeMap<>();
        } else {
            tmpMap = new HashMap<>(size);
        }
        JSONObject newMap = new JSONObject(tmpMap);
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object key = entry.getKey();
            if (key == null) {
                continue;
            }

            Object srcValue = entry.getValue();
            newMap.put(key.toString(), copyObject(srcValue));
        }

        return newMap;
    }

    private static JSONArray copyCollection(Collection<Object> collection) {
        JSONArray newArray = new JSONArray();
        for (Object srcValue : collection) {
            newArray.add(copyObject(srcValue));
        }

        return newArray;
    }

    /**
     * Works for primitive and object arrays through reflection, boxing elements: int[]{1,2}
     * becomes the JSONArray [1,2], and a byte[] becomes an array of Byte values.
     */
    private static JSONArray copyArray(Object array) {
        int length = Array.getLength(array);
        JSONArray newArray = new JSONArray(length);
        for (int i = 0; i < length; ++i) {
            Object srcValue = Array.get(array, i);
            newArray.add(copyObject(srcValue));
        }
        return newArray;
    }

    private static boolean copyBoolean(JSBoolean bool) {
        return bool.valueOf();
    }

    private static boolean copyBooleanObject(JSBooleanObject booleanObject, JSContext jsContext) {
        return booleanObject.valueOf(jsContext);
    }

    private static String copyString(JSString string) {
        return string.valueOf();
    }

    private static String copyStringObject(JSStringObject stringObject, JSContext jsContext) {
        return stringObject.valueOf(jsContext);
    }

    /**
     * JS numbers arrive as double; whole values strictly inside the int range come back as
     * Integer, other whole values inside the long range as Long, and the rest as Double. So 3.0
     * gives 3, 5e9 gives 5000000000L, and 2.5 or NaN stays a Double.
     */
    private static Object copyNumber(JSNumber number) {
        Double num = number.valueOf();
        if (Integer.MIN_VALUE < num && num < Integer.MAX_VALUE) {
            int i = num.intValue();
            if (i == num) {
                return i;
            }
        }

        if (Long.MIN_VALUE < num && num < Long.MAX_VALUE) {
            long l = num.longValue();
            if (l == num) {
                return l;
            }
        }

        return num;
    }

    /**
     * Same narrowing as copyNumber, for a boxed Number object whose value must be read through the
     * context.
     */
    private static Object copyNumberObject(JSNumberObject numberObject, JSContext jsContext) {
        Double num = numberObject.valueOf(jsContext);
        if (Integer.MIN_VALUE < num && num < Integer.MAX_VALUE) {
            int i = num.intValue();
            if (i == num) {
                return i;
            }
        }

        if (Long.MIN_VALUE < num && num < Long.MAX_VALUE) {
            long l = num.longValue();
            if (l == num) {
                return l;
            }
        }

        return num;
    }

    /**
     * Copies the buffer into a new byte array of the buffer's capacity, so the JSON side holds its
     * own bytes, not the engine's memory.
     */
    private static byte[] copyArrayBuffer(JSContext jsContext, JSArrayBuffer jsArrayBuffer) {
        ByteBuffer buffer = jsArrayBuffer.data(jsContext);
        byte[] data = new byte[buffer.capacity()];
        buffer.get(data);
        return data;
    }

    /**
     * Parses argument 2 as JSON text and, when argument 3 is a non-void value, merges its
     * converted properties into the parsed object's "data" field. A missing argument 2 gives null.
     */
    public static JSONObject fromJsApiArgs(Arguments args) {
        JSValue value = args.get(2);
        if (value == null) {
            return null;
        }

        // The argument is turned into a string and its handle released before parsing, because
        // only the text is needed afterward.
        String dataJson = value.toString(args.getContext());
        value.delete();

        JSONObject param = JSONUtils.parseObject(dataJson);
        value = args.get(3);
        // The do/while(false) block lets each missing piece (argument, "data" object, converted
        // config) leave the merge with break, while the delete after it still runs.
        do {
            if (value == null || value.isVoid()) {
                break;
            }

            JSONObject dataObj = JSONUtils.getJSONObject(param, "data", null);
            if (dataObj == null) {
                break;
            }

            JSONObject config = fromV8Object(value, args.getContext());
            if (config == null) {
                break;
            }

            // putAll overwrites: a key present both in "data" and in argument 3 ends with argument
            // 3's value, modifying the object inside param in place.
            dataObj.putAll(config);
        } while (false);

        if (value != null) {
            value.delete();
        }

        return param;
    }
    /**
     * Converts without cycle tracking and returns null for a null or void value; any failure, such
     * as exceeding MAX_DEPTH, is logged and gives null.
     */
    public static JSONObject fromV8Object(JSValue value, JSContext jsContext) {
        if (value == null || value.isVoid()) {
            return null;
        }

        JSONObject result = null;
        try {
            // A top-level JS array comes back as a JSONArray, which fails this cast, so an array
            // input also ends as null.
            result = (JSONObject) fromV8(value, jsContext, 0);
        } catch (Throwable t) {
            MiniLogger.traceWidget(TAG, "[ERROR]: Exception", t);
        }

        return result;
    }

    /**
     * converts a js value to JSON, tracking the objects already visited to detect cyclic references.
     * @param value js value to be converted
     * @param jsContext JSContext
     * @return copyed JSON object
     * @throws RuntimeException if property circular dependency detected, and stack trace clearly narrowing the range of such dependency.
     */
    public static JSON fromV8ExcludeCircle(JSValue value, JSContext jsContext) throws RuntimeException {
        return fromV8ExcludeCircle(value, jsContext, 0, new ArrayList<>());
    }

    /**
     * Recursive worker. depth counts nesting from the caller's start value; parentReferences is
     * null when cycle checks are off, and otherwise is one list shared by the whole walk.
     */
    private static JSON fromV8ExcludeCircle(JSValue value, JSContext jsContext, int depth, List<JSObject> parentReferences)
            throws RuntimeException {
        if (value == null || value.isVoid()) {
            return null;
        }

        // The limit is checked before any work, so with a start depth of 0 the 500th nested level
        // throws IllegalArgumentException.
        if (depth >= MAX_DEPTH) {
            throw new IllegalArgumentException("Failed to convert V8 to JSON - Exceed max depth (" + MAX_DEPTH + ")");
        }

        JSON destValue = null;
        // Array elements are mapped by type like object properties; undefined and null both become
        // JSON null, and functions or other types are logged and skipped, so an array can come
        // back shorter than its source.
        if (value.isArray()) {
            JSONArray array = new JSONArray();
            JSArray srcArray = (JSArray) value;
            for (int i = 0; i < srcArray.length(jsContext); ++i) {
                JSValue jsValue = srcArray.get(jsContext, i);

                if (jsValue.isBoolean()) {
                    array.add(copyBoolean((JSBoolean) jsValue));
                } else if (jsValue.isBooleanObject()) {
                    array.add(copyBooleanObject((JSBooleanObject) jsValue, jsContext));
                } else if (jsValue.isNumber()) {
                    array.add(copyNumber((JSNumber) jsValue));
                } else if (jsValue.isNumberObject()) {
                    array.add(copyNumberObject((JSNumberObject) jsValue, jsContext));
                } else if (jsValue.isString()) {
                    array.add(copyString((JSString) jsValue));
                } else if (jsValue.isStringObject()) {
                    array.add(copyStringObject((JSStringObject) jsValue, jsContext));
                } else if (jsValue.isArrayBuffer()) {
                    array.add(copyArrayBuffer(jsContext, (JSArrayBuffer) jsValue));
                } else if (jsValue.isVoid()) {
                    // undefined and null is treated as "null" in JSON.
                    array.add(null);
                } else if (!jsValue.isFunction() && (jsValue.isArray() || jsValue.isJSObject())) {
                    // Objects and arrays nested directly in an array are converted without the
                    // reference check that object properties get.
                    array.add(fromV8ExcludeCircle(jsValue, jsContext, depth + 1, parentReferences));
                } else {
                    // functions and other types are reported as unsupported
                    MiniLogger.traceWidget(TAG, "[ERROR]: fromV8(), non-supported type: " + jsValue.toString(jsContext));
                }
                jsValue.delete();
            }
            destValue = array;
            // The source value is deleted after conversion, so callers must not use it again after
            // passing it in.
            srcArray.delete();

        } else if (value.isJSObject()) {
            JSONObject json = new JSONObject();
            JSObject srcJSObject = (JSObject)value;
            // Only own property names are read, so inherited properties never reach the JSON.
            JSArray propertyNames = srcJSObject.getOwnPropertyNames(jsContext);
            if (parentReferences != null) {
                // Each object is added to this list while its properties are converted and is
                // removed afterwards, so the check below compares only against the objects on the
                // current path.
                parentReferences.add(value.asJSObject());
            }
            for (int i = 0; propertyNames != null && i < propertyNames.length(jsContext); ++i) {
                JSValue property = propertyNames.get(jsContext, i);
                JSValue propertyValue = srcJSObject.get(jsContext, property);
                // Property names are turned into strings through the engine, so a numeric key 0
                // becomes "0".
                String keyName = property.toString(jsContext);
                if (propertyValue.isBoolean()) {
                    json.put(keyName, copyBoolean((JSBoolean) propertyValue));
                } else if (propertyValue.isBooleanObject()) {
                    json.put(keyName, copyBooleanObject((JSBooleanObject) propertyValue, jsContext));
                } else if (propertyValue.isNumber()) {
                    json.put(keyName, copyNumber((JSNumber) propertyValue));
                } else if (propertyValue.isNumberObject()) {
                    json.put(keyName, copyNumberObject((JSNumberObject) propertyValue, jsContext));
                } else if (propertyValue.isString()) {
                    json.put(keyName, copyString((JSString) propertyValue));
                } else if (propertyValue.isStringObject()) {
                    json.put(keyName, copyStringObject((JSStringObject) propertyValue, jsContext));
                } else if (propertyValue.isArrayBuffer()) {
                    json.put(keyName, copyArrayBuffer(jsContext, (JSArrayBuffer) propertyValue));
                } else if (propertyValue.isVoid()) {
                    // undefined and null is treated as "null" in JSON.
                    json.put(keyName, null);
                } else if (!propertyValue.isFunction() && (propertyValue.isArray() || propertyValue.isJSObject())) {
                    // Arrays are never added to or checked against parentReferences; only
                    // properties whose value is an object are compared.
                    if (propertyValue.isJSObject() && parentReferences != null){
                        // only JSObject values are checked for cyclic references
                        for (int j = 0 ; j < parentReferences.size() ; ++j) {
                            // A match throws RuntimeException naming the property, which ends the
                            // whole conversion instead of skipping that property.
                            if (propertyValue.asJSObject().equals(parentReferences.get(j))) {
                                //throw exception because of circular dependency.
                                throw new RuntimeException("cyclic structure in value, property key = " + keyName);
                            }
                        }
                    }
                    json.put(keyName, fromV8ExcludeCircle(propertyValue, jsContext, depth + 1, parentReferences));
                } else {
                    MiniLogger.traceWidget(TAG, "[ERROR]: fromV8(), non-supported type: ", propertyValue.toString(jsContext));
                }
                // Both the property value and its name are released after each step, so the engine
                // does not collect one live handle per property.
                if (propertyValue != null) {
                    propertyValue.delete();
                }
                if (property != null) {
                    property.delete();
                }
            }
            destValue = json;
            if (parentReferences != null) {
                parentReferences.remove(parentReferences.size() - 1);
            }
            if (srcJSObject != null) {
                srcJSObject.delete();
            }
            if (propertyNames != null) {
                propertyNames.delete();
            }
        }

        // A value that is neither array nor object, such as a string at the top level, falls
        // through both branches and returns null without being deleted.
        return destValue;
    }
    /**
     * Converts with no cycle tracking; a cyclic structure then stops only when MAX_DEPTH is
     * reached and throws.
     */
    public static JSON fromV8(JSValue value, JSContext jsContext, int depth) {
        return fromV8ExcludeCircle(value, jsContext, depth, null);
    }

    /**
     * equals to string().toLowerCase().startWith(prefix)
     * @return true if start with, else false
     */
    public static boolean startsWithIgnoreCase(String str, String prefix) {
        int srcLen = str.length();
        int prefixLen = prefix.length();
        if (srcLen < prefixLen) {
            return false;
        }

        if (srcLen == prefixLen) {
            return str.equalsIgnoreCase(prefix);
        }

        return str.substring(0, prefixLen).equalsIgnoreCase(prefix);
    }

    public static boolean isPlugin(JSONObject data) {
        if (data == null) {
            return false;
        }

        // A missing "formatStatus" reads as 0, so only the values 1, 2 and 4 mark the data as a
        // plugin.
        int tplType = data.getIntValue("formatStatus");

        return ((tplType == 2) || (tplType == 1) || (tplType == 4))? true : false;
    }

    public static Map<String, List<BaseItem>> prepareFormatInput(Collection<BaseItem> items) {
        if (items == null) {
            return null;
        }

        // Sets the initial capacity to size / 0.75 + 1 so the default load factor is not exceeded,
        // e.g. 30 items give capacity 41, avoiding rehashing while filling.
        Map<String, List<BaseItem>> formatInputMap = new HashMap<>((int)(items.size() / 0.75 + 1));
        for (BaseItem item: items) {
            String widgetName = item.widgetName;
            List<BaseItem> formatItem = formatInputMap.get(widgetName);
            if (formatItem == null) {
                formatItem = new ArrayList<>();
            }
            // Groups items by widgetName and keeps their original order within each group: items
            // named A, B, A give {A: [first, third], B: [second]}. Items with a null name share
            // the null key.
            formatItem.add(item);
            formatInputMap.put(widgetName, formatItem);
        }

        return formatInputMap;
    }

    /**
     * Any failure while reading the rules, such as a wrongly typed field, gives an empty map
     * instead of partial results.
     */
    public static Map<String, String> getCardExtensionUTParam(JSONObject json) {
        try {
            return innerGetCardExtensionUTParam(json);
        }catch (Throwable t) {
            return new HashMap<>();
        }
    }

    /**
     * Reads data.cardAtIdMapping and converts it to JSON text before handing it to
     * ContextValidator.parseLongMap; any missing level gives null.
     */
    public static Map<String, Long> getAtIdMapping(JSONObject json) {
        if (json == null) return null;
        JSONObject data = json.getJSONObject("data");
        if (data == null) return null;
        JSONObject cardAtIdMapping = data.getJSONObject("cardAtIdMapping");
        if (cardAtIdMapping == null) return null;
        return ContextValidator.parseLongMap(cardAtIdMapping.toJSONString());
    }

    /**
     * Builds tracking parameters from data.trackingRule.ruleItemList; rules that are null or have
     * an empty "key" are skipped, and any missing level above them gives an empty map.
     */
    private static Map<String, String> innerGetCardExtensionUTParam(JSONObject json) {
        Map<String, String> trackMap = new HashMap<>();
        if(json == null) return trackMap;
        JSONObject data = json.getJSONObject("data");
        if(data == null) return trackMap;
        JSONObject trackRule = data.getJSONObject("trackingRule");
        if(trackRule == null) return trackMap;
        JSONArray ruleList = trackRule.getJSONArray("ruleItemList");
        int ruleCount = ruleList != null? ruleList.size(): 0;
        if(ruleCount == 0)  return trackMap;
        JSONObject tempRule = null;
        for(int i = 0; i < ruleCount; i++){
            tempRule = ruleList.getJSONObject(i);
            if(tempRule == null)  continue;
            String attrKey = tempRule.getString("key");
            if (TextUtils.isEmpty(attrKey)) continue;
            String dataSourceType = tempRule.getString("dataSourceType");
            String keySource = tempRule.getString("calcExpression");
            // Defaults to the string "null": rules with another dataSourceType, or bizData rules
            // whose calcType is not "jsonPath", store that text under their key.
            String value = "null";
            if("constant".equals(dataSourceType)){
                value = keySource;
            }else if("bizData".equals(dataSourceType)){
                String calcType = tempRule.getString("calcType");
                if("jsonPath".equals(calcType)){
                    // The path value is cast to String, so a number or object found there throws
                    // ClassCastException, and the wrapper then returns an empty map for all rules.
                    value = (String) getJsonObjectValue(data,keySource,"null");
                }
            }
            // Rules are applied in list order, so a later rule with the same key replaces the
            // earlier value.
            trackMap.put(attrKey,value);
        }
        return trackMap;
    }

    /**
     * 从Json结构中获取某个值，如main.cardContainer.cardContainerCategory
     * @param keyPath .分割的某个值路径
     */
    public static Object getJsonObjectValue(JSONObject json, String keyPath, Object defaultValue){
        // Returns defaultValue for a null json, an empty path, a path with one segment, a missing
        // intermediate object or a null final value, and also when an exception is logged.
        if(json == null || TextUtils.isEmpty(keyPath)){
            return defaultValue;
        }

        try{
            String[] keys = keyPath.split("\\.");
            if(keys == null || keys.length < 2){
                return defaultValue;
            }
            int count = keys.length;
            JSONObject tempJson = json;
            // The first path segment only names the root and is skipped:
            // "main.cardContainer.cardContainerCategory" reads
            // json.cardContainer.cardContainerCategory.
            for(int i = 1; i < count; i++){
                String key = keys[i];
                if(i == count -1){
                    Object value = tempJson.get(key);
                    return value == null? defaultValue : value;
                }else{
                    tempJson = tempJson.getJSONObject(key);
                    if(tempJson == null){
                        return defaultValue;
                    }
                }
            }

        }catch(Throwable e){
            MiniLogger.traceWidget(TAG, "getJsonObjectValue error path = " + keyPath);
        }
        return defaultValue;
    }

    /**
     * Reads data.renderContext.cid, the nesting in the DX data before prepareFormatDXData flattens
     * it; any missing level gives null.
     */
    public static String getCidFromDXData(JSONObject widgetData) {
        if (widgetData == null) {
            return null;
        }

        JSONObject data = widgetData.getJSONObject("data");
        if (data == null) {
            return null;
        }

        JSONObject renderContext = data.getJSONObject("renderContext");
        if (renderContext == null) {
            return null;
        }

        return renderContext.getString("cid");
    }

    public static String checkAndCovDTMDUrl(String url, JSONObject widgetData) {
        try {
            Uri uri = Uri.parse(url);
            if ("dtmd".equals(uri.getScheme())) {
                if (TextUtils.isEmpty(uri.getQueryParameter("cid"))) {
                    String cid = getCidFromDXData(widgetData);
                    if (!TextUtils.isEmpty(cid)) {
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("cid", cid);
                        url = builder.build().toString();
                    }
                }
            }
        } catch (Exception e) {

        }

        return url;
    }
}
