/*
 * Helpers of the mini-app plugins: answering a bridge call with an error or an empty result,
 * sending plugin events to the page, the error texts of the common JS API codes, reading the app id
 * and the Ariver start params, filling url templates, saving pictures for sharing, and a few
 * environment checks; also the statistics properties of a running app, its name, the destroy
 * broadcast, preload and full-screen switches, page animations and the legacy launch.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.MiniAppConstants;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Bundle;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5Session;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import dingtalk.alipay.mobile.nebula.util.H5Utils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppUtil {

    private static final String KEY_START_PARAMS = "startParams";
    private static final String KEY_EMBED_WEB_VIEW_TAG = "MINI-PROGRAM-WEB-VIEW-TAG";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Answers the call with {"success": false, "error": code, "errorMessage": ...}; the message is
     * the given details joined with ", ", or the standard text of the code when none are given.
     */
    public static void callBackErrorBridge(H5BridgeContext context, int code, Object... details) {
        if (context == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("success", false);
        result.put("error", code);
        result.put("errorMessage", joinOrDefault(code, details));
        context.sendBridgeResult(result);
    }

    public static void callBackEmptyResultForSyncFunc(H5BridgeContext context) {
        if (context != null) {
            context.sendBridgeResult(new JSONObject());
        }
    }

    /**
     * Sends the plugin event eventName with the data to the page the event came from.
     */
    public static void callBackEvent(H5Event event, String eventName, JSONObject data) {
        H5Page page = getPage(event);
        if (page != null && page.getBridge() != null) {
            page.getBridge().sendDataWarpToWeb(eventName, data != null ? data : new JSONObject(), null);
        }
    }

    /**
     * Sends eventName with {"type": type, "error": code, "errorMessage": ...} to the page.
     */
    public static void callBackErrorEvent(H5Event event, String eventName, String type, int code) {
        JSONObject data = new JSONObject();
        data.put("type", type);
        data.put("error", code);
        data.put("errorMessage", getErrorMsg(code));
        callBackEvent(event, eventName, data);
    }

    /**
     * The standard text of a JS API error code (the codes of Plugin).
     */
    public static String getErrorMsg(int code) {
        switch (code) {
            case -1:
                return "user canceled";
            case 1:
                return "invalid api";
            case 2:
                return "invalid parameter";
            case 3:
                return "unknown error";
            case 4:
                return "no permission";
            case 5:
                return "invalid corpId";
            case 7:
                return "not authorized";
            case 9:
                return "service callback error";
            case 10:
                return "device info error";
            case 13:
                return "duplicate invoke";
            case 14:
                return "image too large";
            case 22:
                return "network not connected";
            default:
                return "error " + code;
        }
    }

    public static String getMiniAppIdByEvent(H5Event event) {
        return getAppId(getPage(event));
    }

    public static String getAppId(H5Page page) {
        if (page == null || page.getParams() == null) {
            return null;
        }
        return page.getParams().getString("appId");
    }

    /**
     * The Ariver start params the mini-app activity was launched with.
     */
    public static Bundle getAriverStartParams(Activity activity) {
        return activity != null ? getStartParams(activity.getIntent()) : null;
    }

    /**
     * The start params of the intent as the extras of a new intent, or null when it has none.
     */
    public static Intent getAriverStartParams(Intent intent) {
        Bundle params = getStartParams(intent);
        return params != null ? new Intent().putExtras(params) : null;
    }

    private static Bundle getStartParams(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getBundleExtra(KEY_START_PARAMS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Puts the url-encoded value in place of the placeholder, e.g. "…corpId=$CORPID$" with
     * "$CORPID$" and "ding 1" gives "…corpId=ding+1"; a null value becomes empty.
     */
    public static String replaceEncodedUrl(String url, String placeholder, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(placeholder)) {
            return url;
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = value != null ? value : "";
        }
        return url.replace(placeholder, encoded);
    }

    /**
     * Scheme, host and path of a url without its query or fragment.
     */
    public static String getHostPartFromHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = Math.min(end, query);
        }
        if (fragment >= 0) {
            end = Math.min(end, fragment);
        }
        return url.substring(0, end);
    }

    public static String appendPagePathToUrl(String url, String page) {
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("page", page).build().toString();
    }

    public static boolean isDebugOrRcRunningMode() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
    }

    /**
     * True when the soft keyboard covers more than a quarter of the window.
     */
    public static boolean isKeyboardShown(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        return height > 0 && (height - visible.bottom) > height / 4;
    }

    /**
     * Writes the picture as a JPEG into the app's own files and returns its path, or null.
     */
    public static String saveBitmapIntoInternalStorage(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "miniapp_images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    /**
     * The renderMode query parameter of a launch url ("weex" for Weex-rendered mini apps).
     */
    public static String getRenderModeFromParams(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(MiniAppConstants.MINI_APP_LAUNCH_PARAMS_RENDER_MODE);
    }

    public static boolean isRequestWeexRenderMode(Bundle params) {
        return params != null && "weex".equals(params.getString(MiniAppConstants.MINI_APP_LAUNCH_PARAMS_RENDER_MODE));
    }

    /**
     * True when the start params ask to keep the mini app's task alive after it is left
     * (keepAlive "true", as the launch url helper writes it).
     */
    public static boolean isNeedTaskKeepAlive(Bundle params) {
        if (params == null) {
            return false;
        }
        Object keepAlive = params.get("keepAlive");
        return Boolean.TRUE.equals(keepAlive) || "true".equalsIgnoreCase(String.valueOf(keepAlive));
    }

    public static String getAppName(Bundle params) {
        return params != null ? params.getString(MiniAppConstants.WEEX_MINI_PARAM_APP_NAME) : null;
    }

    /**
     * The frameSize parameter of a recording call in KB, or 0 when none is given.
     */
    public static int getFrameSize(H5Event event) {
        if (event == null || event.getParam() == null) {
            return 0;
        }
        return event.getParam().getIntValue("frameSize");
    }

    /**
     * A timeout in milliseconds configured under the key, or 0 when none (or no number) is set.
     */
    public static long getCommonTimeoutSwitchKey(String key) {
        String value = SwitchManager.getConfigStr(SwitchManager.MODULE, key, "");
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean isSupportDebugContainer() {
        return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    /**
     * A page is an embedded web view of a mini app when it carries the mini-program web-view tag,
     * which holds the id of the mini app that embeds it.
     */
    public static boolean isEmbedWebView(H5Page page) {
        return page != null && page.getParams() != null
                && !TextUtils.isEmpty(page.getParams().getString(KEY_EMBED_WEB_VIEW_TAG));
    }

    /**
     * The statistics properties of the mini app the activity runs.
     */
    public static Map<String, String> initStatisticsProperty(Activity activity) {
        return wrapStatisticsProperty(getAriverStartParams(activity));
    }

    /**
     * The statistics properties read from the start params: the app id, its name and the url.
     */
    public static Map<String, String> wrapStatisticsProperty(Bundle startParams) {
        Map<String, String> info = new HashMap<>();
        if (startParams == null) {
            return info;
        }
        String appId = startParams.getString(MiniAppConstants.EXTRA_MINIAPP_KEY);
        if (!TextUtils.isEmpty(appId)) {
            info.put("appId", appId);
        }
        String appName = getAppName(startParams);
        if (!TextUtils.isEmpty(appName)) {
            info.put("appName", appName);
        }
        String url = startParams.getString("url");
        if (!TextUtils.isEmpty(url)) {
            info.put("url", url);
        }
        return info;
    }

    /**
     * Tells the listeners of the destroy broadcast that the mini app is closed.
     */
    public static void notifyMiniAppDestroyed(String appId) {
        if (TextUtils.isEmpty(appId) || Doraemon.getContext() == null) {
            return;
        }
        Intent intent = new Intent(MiniAppConstants.MINI_APP_DESTROY_BROADCAST_ACTION);
        intent.putExtra(MiniAppConstants.MINI_APP_DESTROY_BROADCAST_DETAIL, appId);
        LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(intent);
    }

    /**
     * The name of the mini app as stored with its app info, or null when it is not known.
     */
    public static String fetchAppName(String appId) {
        AppModel appModel = getStoredAppModel(appId);
        AppInfoModel appInfoModel = appModel != null ? appModel.getAppInfoModel() : null;
        return appInfoModel != null ? appInfoModel.getName() : null;
    }

    /**
     * The app info stored for the mini app, first in the container's storage, then in the older one.
     */
    private static AppModel getStoredAppModel(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        AppModel appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
        if (appModel == null) {
            appModel = com.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
        }
        return appModel;
    }

    /**
     * Mini apps may be preloaded unless the switch is off or the app is listed in the preload
     * black list (ids separated by commas).
     */
    public static boolean enablePreload(String appId) {
        if (TextUtils.isEmpty(appId) || !RuntimeUtil.isCloudSettingEnabled("hybrid_enable_mini_app_preload", true)) {
            return false;
        }
        String blackList = SwitchManager.getConfigStr(SwitchManager.MODULE, "mini_app_preload_black_list", "");
        if (!TextUtils.isEmpty(blackList)) {
            for (String id : blackList.split(",")) {
                if (TextUtils.equals(appId, id.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when mini apps are switched off for this client, so urls are not turned into mini-app
     * urls.
     */
    public static boolean miniAppDeny() {
        return RuntimeUtil.isCloudSettingEnabled("hybrid_mini_app_deny", false);
    }

    /**
     * An app is a sub-package app when its stored app info says so in its extend info.
     */
    public static boolean isSubPackageApp(String miniAppId) {
        AppModel appModel = getStoredAppModel(miniAppId);
        if (appModel == null || appModel.getExtendInfos() == null) {
            return false;
        }
        Object subPackages = appModel.getExtendInfos().get("subPackages");
        return subPackages != null && !"[]".equals(String.valueOf(subPackages));
    }

    /**
     * A mini app opens full screen unless its params ask for a half-screen (panel) window.
     */
    public static boolean isFullScreenMode(Bundle params) {
        if (params == null) {
            return true;
        }
        Object fullScreen = params.get("fullScreen");
        return fullScreen == null || Boolean.TRUE.equals(fullScreen) || "true".equalsIgnoreCase(String.valueOf(fullScreen));
    }

    /**
     * The handler a bridge action is run on: the main thread, where the page and its views live.
     */
    public static Handler getHandler(String action) {
        return MAIN_HANDLER;
    }

    /**
     * The enter and exit animations of a mini-app page. Action 1 is the move from or to the
     * floating window and fades; any other action slides from the right going forward and back to
     * the right going back.
     */
    public static Pair<Integer, Integer> getLaunchAnimationPair(Intent intent, boolean forward, int action) {
        if (action == 1) {
            return forward ? new Pair<>(R.anim.lightapp_alpha_in, 0) : new Pair<>(0, R.anim.alpha_out);
        }
        return forward ? new Pair<>(R.anim.right_in, R.anim.left_out) : new Pair<>(R.anim.left_in, R.anim.right_out);
    }

    /**
     * The page path of a mini-app page url fragment, without a leading slash and without its
     * query: "/pages/index/index?x=1" gives "pages/index/index".
     */
    public static String getOriginalPagePath(String fragment) {
        if (fragment == null) {
            return "";
        }
        String path = fragment;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Only the synchronous JS APIs (named ...Sync) may be answered synchronously.
     */
    public static boolean hasSyncApiPermission(String action) {
        return !TextUtils.isEmpty(action) && action.endsWith("Sync");
    }

    /**
     * The older way to start a mini app: the bundle (with the app id) is handed to the H5
     * container service, which opens the app's page.
     */
    public static boolean launchMiniApp(String appId, Bundle bundle) {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        Bundle params = bundle != null ? bundle : new Bundle();
        if (TextUtils.isEmpty(params.getString(MiniAppConstants.EXTRA_MINIAPP_KEY))) {
            params.putString(MiniAppConstants.EXTRA_MINIAPP_KEY, appId);
        }
        H5Bundle h5Bundle = new H5Bundle();
        h5Bundle.a(params);
        return h5Service.startPage(null, h5Bundle);
    }

    /**
     * The content provider (the app package) of the H5 session whose pages are served from the
     * url's host, newest session first; null when no open session serves that host.
     */
    public static H5ContentProvider getContentProvider(String url) {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (h5Service == null || TextUtils.isEmpty(host)) {
            return null;
        }
        List<H5Session> sessions = new ArrayList<>(h5Service.getSessions());
        for (int i = sessions.size() - 1; i >= 0; i--) {
            H5Session session = sessions.get(i);
            if (session == null || session.getPages() == null) {
                continue;
            }
            for (H5Page page : session.getPages()) {
                String pageUrl = page != null ? page.getUrl() : null;
                if (!TextUtils.isEmpty(pageUrl) && host.equals(Uri.parse(pageUrl).getHost())) {
                    return session.getWebProvider();
                }
            }
        }
        return null;
    }

    private static H5Page getPage(H5Event event) {
        if (event != null && event.getTarget() instanceof H5Page) {
            return (H5Page) event.getTarget();
        }
        return null;
    }

    private static String joinOrDefault(int code, Object... details) {
        if (details == null || details.length == 0) {
            return getErrorMsg(code);
        }
        StringBuilder sb = new StringBuilder();
        for (Object detail : details) {
            if (detail == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(detail);
        }
        return sb.length() > 0 ? sb.toString() : getErrorMsg(code);
    }

    /**
     * Appends the global container mark (the configured "global container UA", when set) to a web
     * view's user agent, once.
     */
    public static String appendGlobalContainerUA(String ua) {
        String mark = taurus.OaConfig.getGlobalContainerUa();
        if (TextUtils.isEmpty(mark) || (ua != null && ua.contains(mark))) {
            return ua;
        }
        return TextUtils.isEmpty(ua) ? mark : ua + " " + mark;
    }

    /**
     * The directory holding the UC core libraries the app ships (its native library directory),
     * or null without a context; compared with the core path the launcher got from the running
     * core.
     */
    public static String getUCSoPath() {
        Context context = Doraemon.getContext();
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        return context.getApplicationInfo().nativeLibraryDir;
    }
}
