/*
 * Builds a process-wide table of default values for container config keys. The static blocks fill
 * it once, in source order, when the class is first loaded. Most entries are fixed JSON or flag
 * strings, such as the blank-screen detector settings with their inline page-check script. Others
 * are read at load time from SwitchManager, RuntimeGrayReleaseManager, GrayUtil, Core and an app
 * string resource, so they keep whatever those returned then. Callers read entries only through
 * getDefaultConfig, and nothing here changes an entry after loading.
 */
package com.alibaba.lightapp.runtime.miniapp.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.core.Core;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.AppContextHolder;

/**
 * Every member is static, so the class holds no per-instance state.
 */
public class MiniappConfig {

    /**
     * Holds every default as a string, JSON text included, keyed by config name. A
     * ConcurrentHashMap rejects null keys and values, so each put below must get a non-null string
     * or class initialization fails.
     */
    private static final Map<String, String> sDefaultConfigValues = new ConcurrentHashMap<String, String>();
    private static final String CONFIG_APOLLO_URL = "h5_apollo_url";
    //h5新的日志上传配置
    private static final String CONFIG_KEY_NEW_LOG_UPLOAD = "h5_newLogUpload";
    /**
     * These strings are the keys callers pass to getDefaultConfig, so changing a value changes
     * which entry callers find.
     */
    private static final String CONFIG_KEY_SW_SYNC_API_LIST = "H5_SWSYNCAPILIST";
    private static final String CONFIG_KEY_ENABLE_INPUT_MODE_ADJUST = "h5_enableNewAdjustInput";
    private static final String CONFIG_DOWNGRADE_ENALBE_CONFIG = "h5_downgradeConfig";
    //跨域白名单
    private static final String CONFIG_CROSS_ORIGIN_WHITE_LIST = "h5_CORSWhiteList";
    private static final String CONFIG_HTTP_COOKIE_WHITE_LIST = "h5_dd_httpCookieWhiteList";
    private static final String CONFIG_TYRO_REQUEST_WHITE_LIST = "h5_tyroRequestDomainWhitelist";
    private static final String CONFIG_HTTP_COOKIE_PART_DOMAIN = "h5_dd_cookie_part_domain";
    private static final String CONFIG_KEY_BLANK_DETECTOR = "h5_logNewBlankScreenConfig";
    private static final String CONFIG_KEY_DEBUG_CLOSE = "smallprogram_debug_close_switch";
    private static final String CONFIG_KEY_DSL_CHECK= "h5_dslCheckConfig";
    private static final String CONFIG_KEY_WEBVIEW_CONFIG = "h5_webViewConfig";
    private static final String CONFIG_KEY_FORCE_UC = "h5_forceUc";
    /**
     * Never stored itself; it is only the SwitchManager key whose value fills the max field of the
     * webview default.
     */
    private static final String TAURUS_CONFIG_UC_CORE_API_LEVEL = "taurus_uc_core_api_level";
    private static final String CONFIG_HANDLE_PULL_CONTAINER_ACTION_DOWN = "h5_handle_pull_container_action_down";
    private static final String CONFIG_NEBULA_TARGET30_OPEN = "nebula_target30_open_switch";
    private static final String CONFIG_NEBULA_EXTPATH_OPEN = "nebula_extpath_open_switch";

    //背景音乐同层渲染支持
    static {
        // The whole API list is one JSON array kept as text, and readers parse it themselves.
        sDefaultConfigValues.put(CONFIG_KEY_SW_SYNC_API_LIST,
                "[\"ddExec\",\"getSystemInfo\",\"getStartupParams\"," +
                        "\"internalAPI\",\"getBackgroundAudioTitleSync\"," +
                        "\"setBackgroundAudioTitleSync\",\"getBackgroundAudioSrcSync\"," +
                        "\"setBackgroundAudioSrcSync\",\"getBackgroundAudioCoverImgUrlSync\"," +
                        "\"setBackgroundAudioCoverImgUrlSync\",\"getBackgroundAudioStatusSync\"," +
                        "\"getBackgroundAudioDurationSync\",\"getBackgroundAudioCurrentTimeSync\"," +
                "\"setAudioSrcSync\",\"getAudioSrcSync\"," +
                "\"setAudioStartTimeSync\",\"getAudioStartTimeSync\"," +
                "\"setAudioAutoPlaySync\",\"getAudioAutoPlaySync\"," +
                "\"setAudioLoopSync\",\"getAudioLoopSync\"," +
                "\"getAudioDurationSync\",\"getAudioCurrentTimeSync\"," +
                "\"getAudioPausedSync\"]");
    }

    //默认webview配置，max取UC内核api级别
    static {
        // The max field is spliced in raw, without quotes, so the configured level must itself be
        // valid JSON, such as a bare number; with a level of 15 the stored text ends in
        // "max":15}}. The fallback is read from a string resource through AppContextHolder, so a
        // context must be available before this class loads.
        sDefaultConfigValues.put(CONFIG_KEY_WEBVIEW_CONFIG, "{\"h5_enableExternalWebView\":\"YES\",\"h5_externalWebViewUsageRule\":{},\"h5_externalWebViewSdkVersion\":{\"min\":11,\"max\":" +
                SwitchManager.getConfigStr(TAURUS_CONFIG_UC_CORE_API_LEVEL, AppContextHolder.get().getContext().getString(R.string.taurus_uc_core_api_level)) +
                "}" +
                "}");
    }

    static {
        //默认强制UC
        sDefaultConfigValues.put(CONFIG_KEY_FORCE_UC, "{\"globalFlag\":true}");
        //默认调试开关关闭
        sDefaultConfigValues.put(CONFIG_KEY_DEBUG_CLOSE, "true");
        //默认白屏监控配置开关
        sDefaultConfigValues.put(CONFIG_KEY_BLANK_DETECTOR, "{\"enable\":\"YES\",\"wifiLimit\":10,\"elseNetWork\":30" +
                ",\"testFilter\":6,\"appId\":\".*\",\"script\":\"try{" +
                "(function(){" +
                "if(location.href.indexOf('#')<=0){" +
                "return{'isDSLError':false,'detail':''};" +
                "}" +
                "var isDSLError=false;" +
                "if((document.getElementsByClassName('tiny-page').length==0||document.getElementsByClassName('tiny-page')[0].childNodes.length==0)&&(document.getElementsByClassName('a-page').length==0||document.getElementsByClassName('a-page')[0].childNodes.length==0)){" +
                "isDSLError=true;" +
                "}" +
                "if(!isDSLError){" +
                "isDSLError=true;" +
                "var childNodes=document.getElementsByClassName('tiny-page').length>0?document.getElementsByClassName('tiny-page')[0].childNodes:document.getElementsByClassName('a-page')[0].childNodes;" +
                "for(var i=0;i<childNodes.length;i++){" +
                "if(childNodes[i].childNodes.length>0){" +
                "isDSLError=false;" +
                "break;" +
                "}" +
                "}" +
                "}" +
                "return isDSLError?{'isDSLError':true,'detail':document.getElementsByTagName('body')[0].innerHTML}:{'isDSLError':false,'detail':''};" +
                "})()}catch(err){};\"" +
                "}");
    }

    static {
        //默认dsl检测配置
        sDefaultConfigValues.put(CONFIG_KEY_DSL_CHECK, "{\"ucCheck\":\"YES\",\"closeCheck\":\"NO\"}");

    }

    static {
        // TSBS is stored under its literal name rather than a constant, so callers must pass
        // exactly that string.
        sDefaultConfigValues.put("TSBS", "0");
    }

    static {
        //下拉容器优化，降级功能开关
        initPullOverScrolledConfig();
    }

    //跨域白名单
    static {
        sDefaultConfigValues.put(CONFIG_CROSS_ORIGIN_WHITE_LIST, "[\"appx\"]");
    }

    static {
        sDefaultConfigValues.put(CONFIG_DOWNGRADE_ENALBE_CONFIG, "{\"switch\":\"yes\"}");
    }

    static {
        // h5_syncJsApi exists only if this gray switch was open when the class loaded; otherwise
        // getDefaultConfig returns null for it. The check runs once, so turning the switch on
        // later has no effect on a class that is already loaded.
        if (SwitchManager.isGrayOpen("ga_705x_enable_h5_jsapi_sync_android")) {
            sDefaultConfigValues.put("h5_syncJsApi", "[\"postMessage\"]");
        }
    }

    public static boolean enableTinyIgnorePermission() {
        return false;
    }

    public static boolean isSupportedWebview() {
        return true;
    }

    public static List<String> getSupportedWebviewApiList() {
        return null;
    }

    public static JSONArray getWhiteJsApiJsonArray() {
        return null;
    }

    public static List<String> getHttpDomainBlacklist() {
        return null;
    }

    static {
        // These helper calls run after all the blocks above, in source order, and a helper that
        // throws fails the whole class initialization.
        initHttpCookieWhiteList();
    }

    static {
        initApolloUrl();
    }

    static {
        initTyroReqWhiteList();
    }

    static {
        initHttpCookiePartDomain();
    }

    static {
        initNebulaTarget30Open();
    }

    public static List<String> getWebviewJsapiWhitelist() {
        return null;
    }

    /**
     * Returns the stored string, or null when the key has no default; a null key throws
     * NullPointerException from the map.
     */
    public static String getDefaultConfig(String key) {
        return sDefaultConfigValues.get(key);
    }
    /**
     * Target30 is stored as "true" only when both GrayUtil.enableTarget30() and its feature switch
     * are on, while the extpath flag depends only on its own switch. Both are stored as text, not
     * booleans.
     */
    private static void initNebulaTarget30Open() {
        sDefaultConfigValues.put(CONFIG_NEBULA_TARGET30_OPEN,
                (GrayUtil.enableTarget30() && SwitchManager.isFeatureOpen("ra_6315x_nebula_tar30_android"))
                ? "true":"false");
        sDefaultConfigValues.put(CONFIG_NEBULA_EXTPATH_OPEN,
                (SwitchManager.isFeatureOpen("ra_6330x_nebula_extpath_android"))
                ? "true":"false");
    }

    /**
     * Always stores either "YES" or "NO", so this key is present whichever way the switch reads,
     * unlike the gray-gated h5_syncJsApi.
     */
    private static void initPullOverScrolledConfig() {
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_4726x_handle_pull_over_scrolled")) {
            sDefaultConfigValues.put(CONFIG_HANDLE_PULL_CONTAINER_ACTION_DOWN, "YES");
        } else {
            sDefaultConfigValues.put(CONFIG_HANDLE_PULL_CONTAINER_ACTION_DOWN, "NO");
        }
    }

    /**
     * Falls back to an empty JSON array when the switch has no value. The null check skips the
     * put, so a null result leaves the key absent instead of throwing from the map.
     */
    private static void initHttpCookieWhiteList() {
        String defaultHttpCookieWhiteListConfig = SwitchManager.getConfigStr("6315x_use_old_http_cookie_android", "[]");
        if (defaultHttpCookieWhiteListConfig != null) {
            sDefaultConfigValues.put(CONFIG_HTTP_COOKIE_WHITE_LIST, defaultHttpCookieWhiteListConfig);
        }
    }

    /**
     * Unlike the cookie white list, an empty string is skipped here too and leaves the key absent;
     * the fallback lists all app ids.
     */
    private static void initHttpCookiePartDomain() {
        String defaultHttpCookiePartDomainConfig = SwitchManager.getConfigStr("6325x_http_cookie_part_domain_android", "{\"appids\":[\"all\"]}");
        if (!TextUtils.isEmpty(defaultHttpCookiePartDomainConfig)) {
            sDefaultConfigValues.put(CONFIG_HTTP_COOKIE_PART_DOMAIN, defaultHttpCookiePartDomainConfig);
        }
    }

    /**
     * The result goes straight into the map with no check, so a null from Core.getApolloUrl()
     * would throw during class initialization.
     */
    private static void initApolloUrl() {
        String defaultApolloUrl = Core.getApolloUrl();
        sDefaultConfigValues.put(CONFIG_APOLLO_URL, defaultApolloUrl);
    }

    /**
     * A fixed JSON array of two host names, with no switch able to change it.
     */
    private static void initTyroReqWhiteList() {
        sDefaultConfigValues.put(CONFIG_TYRO_REQUEST_WHITE_LIST, "[\"hpweb.alipay.com\",\"pre-hpweb.alipay.com\"]");
    }
}
