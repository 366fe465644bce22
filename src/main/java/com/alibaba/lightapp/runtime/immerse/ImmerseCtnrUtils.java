/*
 * Static helpers that decide whether and how a link opens in the half-screen container, and that
 * build the container's start parameters. tryOpenInImmerseCtnr is the main path: it combines the
 * bundle opt-in, the target=panel query and the ISV whitelist, vetoes the result with the URL
 * blacklist and the forbidden-type check, and then posts navigation to the UI thread.
 * checkLaunchType picks mini app, Flutter, app manifest or WebView from URL prefixes, and
 * genMiniAppStartParams fills the mini-app bundle. The blacklist and whitelist are static lists
 * that are filled lazily from remote config once per class lifetime and shared by every caller.
 * Launch reports are sent only while their feature switch is on.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.lightapp.runtime.MiniappUrlHelper;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.fragment.ImmerseCtnrInstance;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.FoldableBizUtils;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 半屏容器通用功能助手
 */
public class ImmerseCtnrUtils {
    /**
     * Not final; every trace from immerseTrace is logged under this module name, followed by the
     * caller's own argument.
     */
    private static String MODULE = "ImmerseCtnr";
    private static final String TAG = "ImmerseCtnrUtils";

    /**
     * 页面打开成功
     */
    public static final int IMMERSE_OPEN_SUCC = 1;

    /**
     * 页面打开失败
     */
    public static final int IMMERSE_OPEN_FAIL = 0;

    /**
     * 导航栏透明的url参数
     */
    public static final String DD_SET_NAV_TRANSLUCENT = "dd_nav_translucent=true";

    /**
     * 全屏的url参数
     */
    public static final String DD_SET_FULL_SCREEN = "dd_full_screen=true";

    /**
     * 以全屏为目标打开的url参数
     */
    public static final String DD_TARGET_FULLSCREEN = "target=fullScreen";

    /**
     * Bundle key that genMiniAppStartParams sets to whether the url contains "dd_share=false".
     */
    public static final String META_NO_SHARE_KEY = "noShareKey";

    /**
     * url中隐藏放大的参数
     */
    public static final String NO_AMPLIFY_KEY = "dd_amplify=false";

    /**
     * Bundle key that genMiniAppStartParams sets to whether the url contains NO_AMPLIFY_KEY.
     */
    public static final String META_NO_AMPLIFY_KEY = "noAmplifyKey";

    public static final String ENV_DX_WIDGET = "dx_widget";

    public static final String ENV_JS_OPENLINK = "js_openlink";

    public static final String IMMERSE_QUERY_KEY_MOBILE_HEIGHT = "mobileHeight";

    /**
     * Together with IMMERSE_QUERY_VALUE_PANEL, this is the query pair that checkUriForImmerse
     * tests.
     */
    public static final String IMMERSE_QUERY_KEY_TARGET = "target";

    public static final String IMMERSE_QUERY_VALUE_PANEL = "panel";

    public static final String IMMERSE_ACTION_PAGE_FINISH = "intent_key_immerse_action_page_finish";

    public static final String IMMERSE_ACTION_APP_CHANNEL = "intent_key_immerse_action_app_channel";

    public static final String IMMERSE_CAN_GO_BACK = "immerse_canGoBack";

    public static final String IMMERSE_APP_MSG_KEY = "immerse_app_msg_key";

    public static final String IMMERSE_UT_PAGE_NAME = "Page_Halfscreen";

    /**
     * Read by putParams2BundleFromUri; only the exact value "true" sets
     * INTENT_KEY_IMMERSE_URI_PARAM_NEW_PAGE in the bundle.
     */
    public static final String URL_PARAM_ADR_NEW_PAGE = "adrNewPage";

    public static final String INTENT_KEY_IMMERSE_URI_PARAM_NEW_PAGE = "newPage";

    public static int ERRCODE_NO_CALLBACK = 11;
    public static int ERRCODE_NO_BUNDLE = 12;
    public static int ERRCODE_URL_EMPTY = 13;
    public static int ERRCODE_CONTEXT_TYPE = 14;
    public static int ERRCODE_APPLINK_PARSE = 21;

    /**
     * 根据url判断启动类型，以打开各种应用类型
     *
     * @param linkUrl
     * @return
     */
    public static ImmerseCtnrInstance.LaunchType checkLaunchType(String linkUrl) {
        // The prefix checks below run only for a non-empty url while
        // GrayUtil.checkImmerseFullScreenOpen() is true; in that branch a url matching none of
        // them falls through to WEBVIEW.
        if (!TextUtils.isEmpty(linkUrl)  && GrayUtil.checkImmerseFullScreenOpen()) {
            // Mini-app applinks also need this second gray check; with it off, such a url becomes
            // WEBVIEW rather than MINIAPP.
            if (GrayUtil.checkImmerseMiniOpen() && linkUrl.startsWith("https://applink.dingtalk.com/action/open_mini_app")) {
                immerseTrace(TAG, "immerse type is miniapp; url : ", linkUrl);
                return ImmerseCtnrInstance.LaunchType.MINIAPP;
            }
            // Flutter pages need no gray check beyond the outer one.
            if (linkUrl.startsWith("dingtalk://dingtalkclient/page/flutter")) {
                immerseTrace(TAG, "immerse type is flutter; url : ", linkUrl);
                return ImmerseCtnrInstance.LaunchType.FLUTTER;
            }
            if (GrayUtil.checkAppLinkAppOpenReleaseOpen() && linkUrl.startsWith("https://applink.dingtalk.com/action/open_app")) {
                immerseTrace(TAG, "immerse type is app manifest; url : ", linkUrl);
                return ImmerseCtnrInstance.LaunchType.APP_MANIFEST;
            }
        } else if (!TextUtils.isEmpty(linkUrl)
                && linkUrl.startsWith("dingtalk://dingtalkclient/action/open_mini_app?miniAppId=")) {
            // Reached only when the outer gray check is off; then the custom-scheme
            // open_mini_app?miniAppId= link is the sole url that opens as a mini app, while the
            // same link with the gray check on ends as WEBVIEW.
            return ImmerseCtnrInstance.LaunchType.MINIAPP;
        }

        // Null and empty urls also end here as WEBVIEW.
        immerseTrace(TAG, "immerse type is webview; url : ", linkUrl);
        return ImmerseCtnrInstance.LaunchType.WEBVIEW;
    }

    /**
     * A null container returns false only in release; in debug running mode it throws
     * RuntimeException instead.
     */
    public static boolean checkCtnrNotNull(IImmerseContainer ctnr) {
        boolean ret = true;
        if (ctnr == null) {
            ret = false;
            immerseTrace(TAG, "checkCtnrNotNull : NULL error!");
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("IImmerseContainer is Null!");
            }
        }
        return ret;
    }

    /**
     * miniAppId wins over appId when both are present, e.g. "?miniAppId=1&appId=2" gives "1". The
     * result is "" for an empty url or when the lookup throws, and null when the url parses but
     * carries neither parameter.
     */
    public static String getAppIdFromUrl(String linkUrl) {
        String appId = "";
        if (!TextUtils.isEmpty(linkUrl)) {
            try {
                // An opaque URI such as "mailto:x" makes getQueryParameter throw
                // UnsupportedOperationException, which the catch swallows, leaving "".
                Uri uri = Uri.parse(linkUrl);
                // 小程序
                appId = uri.getQueryParameter("miniAppId");
                // 应用
                if (TextUtils.isEmpty(appId)) {
                    appId = uri.getQueryParameter("appId");
                }
            } catch (Throwable e) {
                // do nothing
            }
        }

        return appId;
    }

    /**
     * Returns a fresh Bundle whose only entry is jumpAppStartTimeStamp, taken from
     * SystemClock.elapsedRealtime().
     */
    public static Bundle genMiniAppSceneParams(String linkUrl, Bundle mBundle) {
        Bundle sceneBundle = new Bundle();
        sceneBundle.putLong("jumpAppStartTimeStamp", SystemClock.elapsedRealtime());
        return sceneBundle;
    }

    /**
     * Returns null when MiniappUrlHelper yields no bundle for the url; no half-screen keys are
     * added then, so callers must handle null.
     */
    public static Bundle genMiniAppStartParams(String linkUrl, Bundle mBundle) {
        int embedFragmentId = 0;
        if (mBundle != null) {
            // 半屏Fragment的ViewID
            embedFragmentId = mBundle.getInt("EmbedFragmentContainerId", 0);
        }
        Bundle miniAppBundle = null;
        miniAppBundle = MiniappUrlHelper.getMiniAppBundleFromUrl(linkUrl);

        if (miniAppBundle != null) {
            // These fixed values are written on every successful parse and overwrite any
            // same-named entries from the helper's bundle.
            miniAppBundle.putInt("EmbedFragmentContainerId", embedFragmentId);
            miniAppBundle.putString("container_type", "half");
            miniAppBundle.putString("keepAlive", "false");
            miniAppBundle.putBoolean("disable_handle_status_bar", true);
            miniAppBundle.putString("_mp_code", "dt");

            // url的"dd_share=false" "dd_amplify=false"参数是否存在
            if (!TextUtils.isEmpty(linkUrl)) {
                miniAppBundle.putBoolean(META_NO_SHARE_KEY, linkUrl.contains("dd_share=false"));
                miniAppBundle.putBoolean(META_NO_AMPLIFY_KEY, linkUrl.contains(NO_AMPLIFY_KEY));
            }
            // The applink-origin flag is added only behind this gray check.
            if (GrayUtil.checkFixMiniTypeCheck()) {
                miniAppBundle.putBoolean("mini_app_open_from_applink", true);
            }
        }
        immerseTrace(TAG, "miniAppBundle : ", miniAppBundle != null ? miniAppBundle.toString() : "null");
        return miniAppBundle;
    }

    /**
     * Callers pass TAG as module; it is forwarded after MODULE along with the remaining values.
     */
    public static void immerseTrace(String module, Object... args) {
        MiniLogger.trace(MODULE, module, args);
    }

    /**
     * A success report carries exception code 0 and an empty message. Nothing is sent while the
     * switch is off; while it is on, containerType must be non-null because toString() is called
     * on it.
     */
    public static void reportImmerseCtnrSucc(long start, ImmerseCtnrInstance.LaunchType containerType, boolean fromDoor, String url) {
        if (SwitchManager.isFeatureOpen("ra_6335x_immerse_monitor_android")) {
            RuntimeStatistics.statisticImmerseContainerLaunch(true, start, containerType.toString(), 0, "", fromDoor, url);
        }
    }

    /**
     * Failure counterpart behind the same switch; the exception code and message are passed
     * through unchanged.
     */
    public static void reportImmerseCtnrException(long start, ImmerseCtnrInstance.LaunchType containerType, boolean fromDoor, String url, int exceptionCode, String exceptionMsg) {
        if (SwitchManager.isFeatureOpen("ra_6335x_immerse_monitor_android")) {
            RuntimeStatistics.statisticImmerseContainerLaunch(false, start, containerType.toString(), exceptionCode, exceptionMsg, fromDoor, url);
        }
    }


    /**
     * 判断url中是否是半屏打开
     *
     * @param url
     * @return true 半屏打开； 非半屏打开
     */
    public static boolean checkUrlForImmerse(String url) {
        // Null or empty urls return false without parsing, and any exception while parsing also
        // yields false.
        if (TextUtils.isEmpty(url)) return false;
        boolean ret = false;
        try {
            Uri uri = Uri.parse(url);
            ret = checkUriForImmerse(uri);
        } catch (Throwable e) {
            //do nothing
        }
        return ret;
    }

    /**
     * 判断uri的target参数是否为panel
     * @param uri
     * @return
     */
    public static boolean checkUriForImmerse(Uri uri){
        if (uri == null) return false;
        String value = uri.getQueryParameter(IMMERSE_QUERY_KEY_TARGET);
        // The match is exact and case-sensitive: "target=panel" is true, while "target=Panel" or a
        // missing target is false.
        if (!TextUtils.isEmpty(value) && value.equals(IMMERSE_QUERY_VALUE_PANEL)) {
            return true;
        }
        return false;
    }

    private static final String IMMERSE_CONFIG_BLACK_LIST_V1 = "6530x_immerse_black_list_v1_android";
    private static final String IMMERSE_CONFIG_BLACK_LIST_V2 = "6530x_immerse_black_list_v2_android";

    /**
     * Null until the first load, then true for the rest of the class's life, so later config
     * changes are never picked up.
     */
    private static Boolean sHasLoadBlackList = null;
    /**
     * Shared mutable list, filled by loadBlackListConfig and scanned by checkUrlInBlackList.
     */
    private static List<String> BLACK_LIST = new ArrayList<>();

    /**
     * 检查url是否在黑名单
     *
     * @param url
     * @return
     */
    public static boolean checkUrlInBlackList(String url) {
        // With the switch off or an empty url, the list is not even loaded.
        if (!SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android") || TextUtils.isEmpty(url)) {
            return false;
        }
        loadBlackListConfig();
        if (BLACK_LIST == null || BLACK_LIST.isEmpty()) {
            return false;
        }
        try {
            // Matching runs on the decoded url, so an entry also hits a link nested
            // percent-encoded in a query, e.g. entry "a.com/x" matches
            // "...?u=https%3A%2F%2Fa.com%2Fx".
            String parseUrl = Uri.decode(url);
            Iterator<String> iterator = BLACK_LIST.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                // Plain substring test; the first entry found returns true.
                if (parseUrl.contains(s)) {
                    immerseTrace(TAG, "checkUrlInBlackList match : url ", parseUrl, " s ", s);
                    return true;
                }
            }
        } catch (Throwable e) {
            //do nothing
        }
        return false;
    }

    public static boolean checkCtnrTypeForbidden(String url, Bundle bundle) {
        if (!SwitchManager.isFeatureOpen("ra_6535x_immerse_rotate_android") || TextUtils.isEmpty(url)) {
            return false;
        }
        boolean urlForbidden = false;
        try {
            String parseUrl = Uri.decode(url);
            urlForbidden = parseUrl.contains("dd_orientation")
                    || parseUrl.contains(DD_SET_FULL_SCREEN)
                    || parseUrl.contains(DD_SET_NAV_TRANSLUCENT)
                    || parseUrl.contains(DD_TARGET_FULLSCREEN);
        } catch (Throwable e) {
            //do nothing
        }
        boolean openInDokodemo = false;
        // The dokodemo flag counts only under this gray check with a non-null bundle; it can turn
        // the result to true but never clears a url match.
        if (GrayUtil.checkImmerseDokodemoReleaseOpen() && bundle != null) {
            openInDokodemo = bundle.getBoolean("add_to_dokodemo_door", false);
            if (openInDokodemo || urlForbidden) {
                urlForbidden = true;
            }
        }
        immerseTrace(TAG, "checkCtnrTypeForbidden, url " + url + ", fromDokodemo ", openInDokodemo, ", forbidden ", urlForbidden);
        return urlForbidden;
    }

    /**
     * Runs once: after the first call the flag is true even if parsing threw, so the list stays as
     * first loaded.
     */
    private static void loadBlackListConfig() {
        if (Boolean.TRUE.equals(sHasLoadBlackList)) {
            return;
        }

        // The two config values are joined with a comma so entries from both keys land in one
        // list; that comma also makes the joined string non-empty.
        String configBlackListStr = SwitchManager.getConfigStr(IMMERSE_CONFIG_BLACK_LIST_V1, "") + ","
                + SwitchManager.getConfigStr(IMMERSE_CONFIG_BLACK_LIST_V2, "");
        immerseTrace(TAG, "configBlackListStr :", configBlackListStr);
        try {
            if (!TextUtils.isEmpty(configBlackListStr)) {
                String[] record = configBlackListStr.split(",");
                if (record != null) {
                    // Clearing before addAll replaces the old contents instead of appending
                    // duplicates.
                    BLACK_LIST.clear();
                    addNonEmpty(BLACK_LIST, record);
                    immerseTrace(TAG, "BLACK_LIST update:", BLACK_LIST);
                }
            }
        } catch (Throwable e) {
            //do nothing
        }
        sHasLoadBlackList = true;
    }

    /**
     * The ISV whitelist uses the same lazy, load-once scheme as the blacklist.
     */
    private static final String IMMERSE_CONFIG_WHITE_LIST_V1 = "6535x_immerse_isv_white_list_v1";
    private static final String IMMERSE_CONFIG_WHITE_LIST_V2 = "6535x_immerse_isv_white_list_v2";

    private static Boolean sHasLoadWhiteList = null;
    private static List<String> ISV_WHITE_LIST = new ArrayList<>();

    /**
     * Mirrors loadBlackListConfig for ISV_WHITE_LIST: both keys are joined with a comma, split,
     * and loaded once per class lifetime.
     */
    private static void loadIsvWhiteListConfig() {
        if (Boolean.TRUE.equals(sHasLoadWhiteList)) {
            return;
        }

        String configWhiteListStr = SwitchManager.getConfigStr(IMMERSE_CONFIG_WHITE_LIST_V1, "") + ","
                + SwitchManager.getConfigStr(IMMERSE_CONFIG_WHITE_LIST_V2, "");
        immerseTrace(TAG, "configWhiteListStr :", configWhiteListStr);
        try {
            if (!TextUtils.isEmpty(configWhiteListStr)) {
                String[] record = configWhiteListStr.split(",");
                if (record != null) {
                    ISV_WHITE_LIST.clear();
                    addNonEmpty(ISV_WHITE_LIST, record);
                    immerseTrace(TAG, "ISV_WHITE_LIST update:", ISV_WHITE_LIST);
                }
            }
        } catch (Throwable e) {
            //do nothing
        }
        sHasLoadWhiteList = true;
    }

    /** Adds the entries that are neither null nor empty, in order. */
    private static void addNonEmpty(List<String> list, String[] entries) {
        for (String entry : entries) {
            if (!TextUtils.isEmpty(entry)) {
                list.add(entry);
            }
        }
    }
    /**
     * Off the main thread this throws IllegalStateException only in debug running mode; in release
     * it returns silently.
     */
    public static void checkMainThreadDebugMode() {
        boolean isRunInMainThread = ExecutorUtils.isMainThread();
        if (!isRunInMainThread && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new IllegalStateException(TAG + ": can only invoked in main thread!");
        }
    }

    /**
     * @param context 用于打开半屏页面的Activity
     * @param bundle  打开参数
     * @param url     待打开的url
     * @return 是否成功 0失败 1成功
     */
    public static int tryOpenInImmerseCtnr(final Context context, final Bundle bundle, String url) {
        // Every refusal path returns 0, matching IMMERSE_OPEN_FAIL.
        if (TextUtils.isEmpty(url)) {
            immerseTrace(TAG, "tryOpenInImmerseCtnr: params invalid!");
            return 0;
        }
        // 通用WebView全屏时不使用半屏容器
        if (FoldableBizUtils.isCommonWebViewFullScreen(bundle)) {
            // A bundle that FoldableBizUtils reports as a full-screen common WebView always takes
            // the normal path.
            return 0;
        }

        boolean openImmerse = false;
        // The caller opts in through intent_key_open_with_panel; a null bundle means no opt-in.
        if (bundle != null) {
            openImmerse = bundle.getBoolean("intent_key_open_with_panel", false);
        }
        try {
            boolean urlImmerse = checkUriForImmerse(Uri.parse(url));
            // The whitelist is consulted only when its switch is on, and it also needs the
            // bundle's intent_key_env_for_panel.
            boolean ispInWhiteList = SwitchManager.isFeatureOpen("ra_6535x_isv_white_immerse_android") ? checkIsvInWhiteList(bundle, url) : false;
            boolean inUrlBlackList = checkUrlInBlackList(url);
            boolean isCtnrForbidden = checkCtnrTypeForbidden(url, bundle);
            immerseTrace(TAG, "checkOpenWithImmerse,url:", url, " openImmerse:" , openImmerse ," urlImmerse:" , urlImmerse, ", urlForbidden", inUrlBlackList, ", ctnrForbidden:" , isCtnrForbidden);
            if ((openImmerse || urlImmerse || ispInWhiteList)
                    && (url.startsWith("http") || url.startsWith("https"))
                    && !inUrlBlackList && !isCtnrForbidden) {
                String corpId = OAInterface.getInterfaceImpl().getCorpIdByOid(OAInterface.getInterfaceImpl().getCurrentOrgId(context));
                final String finalUrl;
                if (!TextUtils.isEmpty(corpId)) {
                    // The rewritten url replaces the bundle's "url" entry; with an empty corp id
                    // the url is left unchanged.
                    url = OAInterface.getInterfaceImpl().replaceUrlHolder(url, corpId);
                    if (bundle != null) {
                        bundle.putString("url", url);
                    }
                }
                if(SwitchManager.isFeatureOpen("ra_6550x_immerse_adr_new_page_android")) {
                    // Parses the possibly rewritten url, so adrNewPage=true is read after
                    // placeholder replacement.
                    putParams2BundleFromUri(bundle, Uri.parse(url));
                }

                finalUrl = url;
                // Navigation runs on the UI thread after this method has returned. The runnable
                // casts context to Activity, so callers must pass an Activity, and a failure
                // inside it falls outside this try block.
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        immerseTrace(TAG, " navToImmerseContainerPage,url:" + finalUrl);
                        IMInterface.getInterfaceImpl().navToImmerseContainerPage((Activity) context, bundle);
                    }
                });
                // 1 (IMMERSE_OPEN_SUCC) means navigation was posted, not that the page opened.
                return 1;
            }
        } catch (Throwable e) {
            // Exceptions from parsing, the OA lookups or posting are logged, and the method then
            // returns 0.
            MiniLogger.traceTask(TAG, "RuntimeNavigator.open", "navToImmerseContainerPage error:" + e.getMessage());
        }
        immerseTrace(TAG, "tryOpenInImmerseCtnr: return open fail!");
        return 0;
    }

    private static void putParams2BundleFromUri(Bundle bundle, Uri uri) {
        // Only the exact value "true" counts; a null bundle or any other value is a no-op, and the
        // key is never set to false.
        if (bundle != null && uri != null && "true".equals(uri.getQueryParameter(URL_PARAM_ADR_NEW_PAGE))) {
            bundle.putBoolean(INTENT_KEY_IMMERSE_URI_PARAM_NEW_PAGE, true);
        }
    }

    /**
     * A non-null bundle with a non-empty intent_key_env_for_panel is required before the list is
     * loaded; after that, a substring match of the decoded url against any ISV_WHITE_LIST entry
     * returns true.
     */
    public static boolean checkIsvInWhiteList(Bundle runtimeArgs, String url) {
        if (runtimeArgs == null) {
            immerseTrace(TAG, "checkIsvInWhiteList : bundle check invalid!");
            return false;
        }
        if(TextUtils.isEmpty(runtimeArgs.getString("intent_key_env_for_panel", ""))) {
            immerseTrace(TAG, "checkIsvInWhiteList : bundle check invalid!");
            return false;
        }
        loadIsvWhiteListConfig();
        if (ISV_WHITE_LIST == null || ISV_WHITE_LIST.isEmpty()) {
            return false;
        }
        try {
            // Decoded first, like the blacklist, so entries also match percent-encoded nested
            // links.
            String parseUrl = Uri.decode(url);
            Iterator<String> iterator = ISV_WHITE_LIST.iterator();
            while (iterator.hasNext()) {
                String s = iterator.next();
                if (parseUrl.contains(s)) {
                    immerseTrace(TAG, "checkIsvInWhiteList match : url ", parseUrl, " s ", s);
                    return true;
                }
            }
        } catch (Throwable e) {
            //do nothing
        }
        return false;
    }

    public static boolean checkJsapiInImmerseWebView(View view, Context context){
        // True only for a RimetWebView that currently has an immerse controller; any other view,
        // including null, gives false.
        return view instanceof RimetWebView && ((RimetWebView) view).getImmerseCtnrController() != null;
    }
}
