/*
 * Defines the string keys, string values and integer codes that the mini-app runtime shares for
 * launch extras, scheme query parameters, broadcasts, preferences, cache names, tracing and
 * JS-bridge calls. Every member is a public static final field set from a literal, so Java inlines
 * each value into the classes that use it; after a value changes, every user must be recompiled.
 * Several constants in different groups hold the same text, so they name the same entry in any map
 * or Bundle that holds both. The class holds no state, needs no particular call order and has no
 * methods.
 */
package com.alibaba.lightapp.runtime.miniapp;

/**
 * 小程序相关参数常量定义
 */
public class MiniAppConstants {
    /**
     * The cache artifact names are upper-case words with no separators, and each differs from the
     * others in this group and from MINI_CACHE_ARTIFACT further down. That keeps each cache apart
     * from the rest, and a new artifact name must stay distinct in the same way.
     */
    public static final java.lang.String APPLINK_FALLBACK_CACHE_ARTIFACT = "APPLINKFALLBACKCACHE";
    public static final java.lang.String SNAPSHOT_CACHE_ARTIFACT = "SNAPSHOTCACHE";
    public static final java.lang.String PULL_MINE_CACHE_ARTIFACT = "PULLMINECACHE";
    public static final java.lang.String PULL_RECENT_CACHE_ARTIFACT = "PULLRECENTCACHE";
    public static final java.lang.String PULL_FLUSH_CACHE_ARTIFACT = "PULLFLUSHCACHE";
    public static final java.lang.String REQUEST_CACHE_ARTIFACT = "REQUESTCACHE";
    public static final java.lang.String WIDGET_SNAPSHOT_CACHE_ARTIFACT = "WIDGETSNAPSHOTCACHE";
    /**
     * This result key is a dotted string and must match character for character on both the side
     * that stores the result and the side that reads it. Keep its spelling exactly as written
     * here, even though the constant's name says video.
     */
    public static final java.lang.String VIDEO_PICK_RESULT = "com.workapp.choose.pictire.from.album.results";
    /**
     * Each PREFERENCE_* key holds text identical to its own constant name. Changing the text
     * changes which stored preference entry is read or written, even if the constant keeps its
     * name.
     */
    public static final java.lang.String PREFERENCE_MINIAPP_OPEN_TYPE_KEY = "PREFERENCE_MINIAPP_OPEN_TYPE_KEY";
    public static final java.lang.String PREFERENCE_MY_MINI_APP_LIST_KEY = "PREFERENCE_MY_MINI_APP_LIST_KEY";
    public static final java.lang.String PREFERENCE_MINI_APP_IN_CHAT_LIST_KEY = "PREFERENCE_MINI_APP_IN_CHAT_LIST_KEY";
    public static final java.lang.String PREFERENCE_MINIAPP_INFO_KEY = "PREFERENCE_MINIAPP_INFO_KEY";
    /**
     * The value "appId" is also held by MINI_PARAM_KEY_MICROAPP_ID and MINI_AUTH_PARAM_APPID. If a
     * map or Bundle holds more than one of them, they read and overwrite the same entry.
     */
    public static final java.lang.String EXTRA_MINIAPP_KEY = "appId";// corpId + appId唯一标示
    /**
     * This key holds its own name as its value. That makes it a different key from
     * MINI_PARAM_KEY_MICRO_CORP_ID ("corpId"), so a value stored under one of them is never found
     * under the other.
     */
    public static final java.lang.String EXTRA_CORPID_KEY = "EXTRA_CORPID_KEY";
    public static final java.lang.String MINI_CACHE_ARTIFACT = "MINICACHE";
    public static final java.lang.String MINI_APP_LAUNCH_SENCE = "mini_app_launch_scene";

    public static final java.lang.String KEY_FORCEREBUILD_RECEIVER_TIME = "key_forcerebuild_receiver_time";

    public static final java.lang.String MINI_APP_NAVIGATOR_TO_OPEN = "navi_to_open_mini_app";
    public static final java.lang.String MINI_APP_OPEN_FROM_APPLINK = "mini_app_open_from_applink";
    public static final java.lang.String MINI_APP_PAGE_PARAMS_PAGE_ID = "pageId";
    public static final java.lang.String MINI_APP_PAGE_INSTANCE_TAB_INDEX = "tab_page_index";

    /**
     * Only MINI_APP_LAUNCH_BROADCAST_ACTION is a dotted action string. The two keys around it are
     * lower-case snake-case keys, so an intent filter must register the dotted one, not
     * MINI_APP_LAUNCH_BROADCAST.
     */
    public static final java.lang.String MINI_APP_LAUNCH_BROADCAST = "mini_app_launch_broadcast";
    public static final java.lang.String MINI_APP_LAUNCH_BROADCAST_ACTION = "com.miniapp.launch.broadcast";
    public static final java.lang.String MINI_APP_LAUNCH_BROADCAST_ENABLE = "mini_app_launch_broadcast_enable";

    public static final String MINI_APP_DESTROY_BROADCAST_ACTION = "com.miniapp.destroy.broadcast";
    public static final String MINI_APP_DESTROY_BROADCAST_DETAIL = "mini_app_destroy_detail";
    /**
     * The two page lifecycle action strings are plain snake-case words, unlike the dotted destroy
     * and launch broadcast actions. A receiver must match these exact strings.
     */
    public static final String INTENT_ACTION_MINI_APP_PAGE_ON_CREATE = "mini_app_page_on_create";
    public static final String INTENT_ACTION_MINI_APP_PAGE_ON_DESTROY = "mini_app_page_on_destroy";

    /**
     * MINI_APP_TYPE is the key, and the two constants that follow are its known values. Compare
     * them with equals, because the values are lower-case and case-sensitive.
     */
    public static final java.lang.String MINI_APP_TYPE = "tinySDKType";
    public static final java.lang.String MINI_APP_TYPE_ARIVER = "ariver";
    public static final java.lang.String MINI_APP_TYPE_NEBULA = "nebula";
    /**
     * The startup extra keys all carry a "dd" prefix in camel case, except
     * MINI_EXTRA_STARTUP_PARAM_LOCALE. MINI_EXTRA_STARTUP_PARAM_DD_STATUS holds the same
     * "ddStatus" text as MINI_PARAM_KEY_STATUS further down.
     */
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_LOCALE = "locale";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_CORP_ID = "ddCorpId";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_AGENT_ID = "ddAgentId";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_APP_ID = "ddAppId";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_ORIGIN_URL = "ddOriginUrl";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_FALLBACK_URL = "ddFallbackUrl";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_VERSION = "ddVersion";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_PVERSION = "ddPVersion";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_APP_TYPE = "ddAppType";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_PACKAGE_TYPE = "ddPackageType";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_STATUS = "ddStatus";
    public static final java.lang.String MINI_EXTRA_STARTUP_PARAM_DD_EXTENSION = "ddExtension";
    /**
     * This is a value, not a key. It is meant to be compared with what is stored under
     * MINI_EXTRA_STARTUP_PARAM_DD_APP_TYPE.
     */
    public static final java.lang.String MINI_EXTRA_VALUE_DD_APP_TYPE_ORG = "org";
    /**
     * "miniAppId" is also the value of MINI_PARAM_KEY_MINI_APP_ID. "version" on the next line is
     * also the value of SCHEME_PARAM_KEY_VERSION and WEEX_MINI_PARAM_VERSION. In any shared map,
     * these pairs read and overwrite the same entry.
     */
    public static final java.lang.String MINI_EXTRA_FEEDBACK_MINIAPPID = "miniAppId";
    public static final java.lang.String MINI_EXTRA_FEEDBACK_MINIAPP_VERSION = "version";
    public static final String MINI_APP_RPC_PROTOCOL_ARIVER = "protocol";
    public static final java.lang.String MINI_EXTRA_RES_FILE_PATH = "filePath";
    /**
     * MINI_APP_LAUNCH_PATH is the key. The camel-case names that follow are the steps recorded
     * under it, from loading the main document through prepareApp, and each step name must stay
     * unique.
     */
    public static final java.lang.String MINI_APP_LAUNCH_PATH = "mini_app_launch_path";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_LOAD_MAIN_DOC = "loadMainDoc";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_LOAD_MAIN_MANIFEST = "loadMainManifest";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_LOAD_MAIN_INDEX_JS = "loadMainIndexJS";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_LOAD_MAIN_APPX_JS = "loadMainAppxJS";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_LOAD_MAIN_APPX_CSS = "loadMainAppxCSS";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_LOAD_RENDER_FRAMEWORK = "loadRenderFramework";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_LOAD_WORKER_FRAMEWORK = "loadWorkerFramework";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_TARGET_URL = "targetUrl";
    public static final java.lang.String MINI_APP_LAUNCH_PATH_PREPARE_APP = "prepareApp";
    //启动路径判断的时间与errorCode
    public static final int MINI_APP_LAUNCH_PATH_NORMAL_START = 2000;
    /**
     * The launch-path codes run consecutively from 2000 (normal start) to 2005. A new code should
     * take the next free number. These codes are separate from the launch status values below,
     * which run from -1 to 5.
     */
    public static final int MINI_APP_LAUNCH_PATH_RESUME_ALIVE = 2001;
    public static final int MINI_APP_LAUNCH_PATH_FORCE_RESTART = 2002;
    public static final int MINI_APP_LAUNCH_PATH_RESUME_FAIL_RESTART = 2003;
    public static final int MINI_APP_LAUNCH_PATH_MODEL_MISSED_RESTART = 2004;
    public static final int MINI_APP_LAUNCH_PATH_MODEL_FIRST_TIME_START = 2005;
    // 小程序启动状态，未知
    public static final int MINI_APP_LAUNCH_STATUS_UNKNOWN = -1;
    // 小程序启动状态，sdk未ready
    public static final int MINI_APP_LAUNCH_STATUS_NOT_READY = 0;
    // 小程序启动状态，小程序代码包不存在
    public static final int MINI_APP_LAUNCH_STATUS_PACKAGE_NOT_READY = 1;
    // 小程序启动状态，小程序代码包已经ready
    public static final int MINI_APP_LAUNCH_STATUS_READY = 2;
    // 小程序启动状态，小程序代码包强制同步try更新
    public static final int MINI_APP_LAUNCH_STATUS_SYNC_TRY_UPDATE = 3;
    // 小程序启动状态，小程序代码包拉取中，本地
    public static final int MINI_APP_LAUNCH_STATUS_PACKAGE_PREPARING_LOCAL = 4;
    // 小程序启动状态，小程序代码包拉取中，全局
    public static final int MINI_APP_LAUNCH_STATUS_PACKAGE_PREPARING_GLOBAL = 5;
    // 小程序代码包dd_version
    public static final java.lang.String MINI_PARAM_KEY_DD_VERSION = "dd_version";
    // 小程序调试参数
    public static final java.lang.String MINI_PARAM_KEY_DEBUG = "debug";
    // 小程序启动状态监控
    public static final java.lang.String MINI_APP_LAUNCH_STATUS = "dingtalk_mini_app_launch_status";

    /**
     * These two start event names differ in prefix and in case, so code that selects one of them
     * must compare the exact text.
     */
    public static final java.lang.String ALIPAY_MINIAPP_START = "Alipay_Miniapp_Start";
    public static final java.lang.String DT_MINIAPP_START = "DT_Miniapp_Start";

    /**
     * 启动小程序的类型
     */
    //启动在线地址
    public static final java.lang.String MINI_APP_CONTAINER_LAUNCH_ONLINE_TYPE = "online";
    //启动小程序包
    public static final java.lang.String MINI_APP_CONTAINER_LAUNCH_MINI_TYPE = "miniApp";
    //启动模式
    public static final java.lang.String MINI_APP_CONTAINER_LAUNCH_TYPE = "containerType";
    //启动路径
    public static final java.lang.String MINI_APP_CONTAINER_LAUNCH_PATH = "path";
    //启动面板高度
    public static final java.lang.String MINI_APP_CONTAINER_LAUNCH_PANEL_HEIGHT = "panelHeight";

    /**
     * 启动小程序面板的传参数
     */
    public static final java.lang.String MINI_APP_CONTAINER_POP_WIDTH = "width";
    /**
     * The popup size keys are the plain words "width" and "height". A container parameter map that
     * also uses those words for something else would mix the two.
     */
    public static final java.lang.String MINI_APP_CONTAINER_POP_HEIGHT = "height";

    public static final java.lang.String MINI_APP_PERFORMANCE_TEST_STATE_PAGE_LOADED = "pageLoaded";
    /**
     * Alipay的常量定义
     */
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CAT_ERROR = "err";
    /**
     * The trace category, context and id values are short lower-case words. "render" and "worker"
     * are each held by both a CONTEXT_*_JS_CALL constant and an ID_APP_* constant, so the same
     * text can mean a context or an id depending on which field it is written to.
     */
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CAT_PERF = "perf";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CAT_TRACE = "trace";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CAT_NET = "net";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CAT_WARN = "warn";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CONTEXT_CONTAINER = "mini_app";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CONTEXT_RENDER_JS_CALL = "render";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_CONTEXT_WORKER_JS_CALL = "worker";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_ID_APP_LAUNCH = "app_launch";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_ID_APP_RENDER = "render";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_ID_APP_WORKER = "worker";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_ID_PAGE_LAUNCH = "page_launch";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_ID_PAGE_EXIT = "page_exit";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_ID_UNKNOWN_STUB = "unknown_stub";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_NAME_META_INFO_LOADED = "MiniAppMetaData";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_NAME_JS_API_REQUEST = "jsapi_request";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_NAME_JS_API_RESPONSE = "jsapi_response";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_NAME_RESOURCE_LOAD_ERROR = "resource_load_err";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_SESSION_ID = "uni_trace_session_id";
    /**
     * MINI_APP_ARIVER_UNI_TRACE_PH is the key, and the one-letter constants after it are its
     * values. The letters are case-sensitive: "X" and "M" are upper case and the rest are lower
     * case. The H5 group adds "b" and "e" further down.
     */
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_PH = "ph";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_PH_X = "X";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_PH_I = "i";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_PH_M = "M";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_PH_S = "s";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_PH_T = "t";
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_PH_F = "f";
    public static final int MINI_APP_JS_FRAMEWORK_PHASE_SIZE = 5;
    /**
     * JSAPI_ACTION_HANDLE_LOGGING_ACTION names the logging action.
     * MINI_APP_HANDLE_LOGGING_TIMESTAMP and INTERNAL_API_NAME are companion keys with their own
     * camel-case values.
     */
    public static final java.lang.String MINI_APP_HANDLE_LOGGING_TIMESTAMP = "handleLoggingTimeStamp";
    public static final java.lang.String INTERNAL_API_NAME = "internalAPI";
    public static final java.lang.String JSAPI_ACTION_HANDLE_LOGGING_ACTION = "handleLoggingAction";
    //Nebula启动前的时间
    public static final java.lang.String MINI_APP_PREPARE_DATA_START = "app_prepare_data_start";
    /**
     * Both prepare-data keys start with "app_prepare_data_". The DB-time key differs only in its
     * suffix.
     */
    public static final java.lang.String MINI_APP_PREPARE_DATA_DB_TIME = "app_prepare_data_db_time";
    public static final java.lang.String EVENT_CALL_GLOBAL_JS = "dtChannelEvent";
    public static final java.lang.String DINGTALK_SCHEME = "dingtalk";
    /**
     * The dollar signs are part of this placeholder's text. String.replace matches it literally.
     * The regular-expression methods such as replaceAll treat '$' as special, so they would need
     * the token quoted with Pattern.quote.
     */
    public static final java.lang.String MINI_AUTH_CALLBACK_URL_STUB = "$CALLBACK_URL$";
    /**
     * APPX_APP_ID and APPX_APP_ID_NEW hold identical strings, so a check against either one
     * matches the same id. ISOLATE_PLUGIN_RUNTIME is a different string.
     */
    public static final java.lang.String APPX_APP_ID = "5000000000438374";
    public static final java.lang.String ISOLATE_PLUGIN_RUNTIME = "5000000004515295";
    // appx新appid
    public static final java.lang.String APPX_APP_ID_NEW = "5000000000438374";
    /**
     * Application ids are kept as strings, so compare them with equals and not as numbers.
     */
    public static final java.lang.String APPX_APP_ID_WORK = "2021001151654694";
    public static final java.lang.String EAPP_OA_APPID = "2018121962624311";
    public static final java.lang.String WORK_TAB_DEV_ID = "5000000000103787";

    /**
     * The render-framework URLs further down begin with this same host text and have no scheme.
     */
    public static final java.lang.String DINGTALK_MINI_APP_HOST = "eco.dingtalkapps.com";
    public static final java.lang.String HALF_CONTAINER = "half";
    public static final java.lang.String ENABLE_DD_FLOAT = "dd_float";
    /**
     * COLOR_THEMES ("colorSchemes") and COLOR_THEME ("colorScheme") differ only by the final "s".
     * Using one where the other is meant silently reads a different key.
     */
    public static final java.lang.String COLOR_THEMES = "colorSchemes";
    public static final java.lang.String COLOR_THEME = "colorScheme";

    public static final java.lang.String PARAM_BACKGROUND_COLOR = "backgroundColor";
    public static final java.lang.String PARAM_TEXT_COLOR = "textColor";
    public static final java.lang.String PARAM_SELECTED_COLOR = "selectedColor";
    public static final java.lang.String PARAM_DARK = "dark";
    public static final java.lang.String PARAM_LIGHT = "light";
    public static final java.lang.String PARAM_NEWRETAIL = "newRetail";

    /**
     * Build My mini session experience , tab bar  start
     */
    public static final int MINI_APP_SESSION_TAB_BAR_DEFAULT_HEIGHT = 52;

    /**
     * PARAM_INVALID is the int 2, the same number as MINI_APP_LAUNCH_STATUS_READY and
     * MINI_BIZ_TYPE_ORG. Comparing values from different groups therefore matches by accident.
     */
    public static final int PARAM_INVALID = 2;
    public static final java.lang.String PARAM_TAB_BAR_ITEMS = "items";
    public static final java.lang.String PARAM_TAB_BAR_ITEM_ICON = "icon";
    public static final java.lang.String PARAM_TAB_BAR_ITEM_ACTIVE_ICON = "activeIcon";

    // 运行时参数
    public static final java.lang.String MINI_APP_RENDER_FRAMEWORK_MAIN_DOC = "eco.dingtalkapps.com/index.html";
    public static final java.lang.String MINI_APP_RENDER_FRAMEWORK_MAIN_MANIFEST = "eco.dingtalkapps.com/manifest.json";
    public static final java.lang.String MINI_APP_RENDER_FRAMEWORK_MAIN_INDEX_JS = "eco.dingtalkapps.com/index.js";
    public static final java.lang.String MINI_APP_RENDER_FRAMEWORK_MAIN_INDEX_WORKER_JS = "eco.dingtalkapps.com/index.worker.js";
    /**
     * Both worker URLs are full https URLs whose host is the same text as DINGTALK_APPX_HOST. The
     * two APPX JS and CSS paths after them start with that host text but carry no scheme.
     */
    public static final java.lang.String MINI_APPX_WORKER_URL = "https://appx/af-appx.worker.min.js";
    public static final java.lang.String NATIVE_ISOLATE_APPX_WORKER_URL = "https://appx/af-appx.np.worker.min.js";
    public static final java.lang.String MINI_APP_RENDER_FRAMEWORK_MAIN_APPX_JS = "appx/af-appx.min.js";// 小程序当前版本对应的FRAMEWORK 注入
    public static final java.lang.String MINI_APP_RENDER_FRAMEWORK_MAIN_APPX_CSS = "appx/af-appx.min.css";// 小程序当前版本对应的FRAMEWORK 注入

    // 有关开关选值参数
    // 1. 开启开关
    public static final java.lang.String MINI_APP_SWITCH_DEFAULT_ENABLE = "1";
    // 0. 关闭开关
    public static final java.lang.String MINI_APP_SWITCH_DEFAULT_DISABLE = "0";
    /**
     * This default error code is stored as a string. Compare it with the text "-30001", not with
     * an int.
     */
    public static final java.lang.String MINI_APP_RENDER_DEFAULT_ERROR_CODE = "-30001";
    // 立即强制trry更新(同步更新)
    public static final java.lang.String MINI_APP_ARIVER_FORCE_SYNC_TRY = "force_sync_try";
    /**
     * The force-sync-try "on" value is "1", the same as MINI_APP_SWITCH_DEFAULT_ENABLE. The Weex
     * render on and off values below likewise match the switch "1" and "0".
     */
    public static final java.lang.String MINI_APP_ARIVER_FORCE_SYNC_TRY_ON = "1";

    // JS链路追踪
    public static final java.lang.String MINI_APP_ARIVER_UNI_TRACE_TURN_ON = "enableTracing";

    // 小程序JS能力
    public static final java.lang.String MINI_APP_ARIVER_ENABLE_REQUEST_API = "ddEnableRequestAPI";

    // ddEnableWX, 可选值为0/1，模板渲染时，是否允许使用Weex进行渲染
    public static final java.lang.String MINI_APP_ENABLE_WEEX_RENDER = "ddEnableWX";

    public static final java.lang.String MINI_APP_ENABLE_WEEX_RENDER_MODE_ON = "1";
    public static final java.lang.String MINI_APP_ENABLE_WEEX_RENDER_MODE_OFF = "0";
    // 小程序内部标题栏显示模式
    public static final java.lang.String MINI_APP_INTERNAL_TITLE_BAR_DISPLAY_MODE = "ddTitleBarDisplay";

    //Err message
    public static final java.lang.String MINI_PARAM_KEY_MINI_ERROR_CODE = "errorCode";
    public static final java.lang.String MINI_PARAM_KEY_MINI_ERROR_MSG = "errorMsg";

    /**
     * The metadata query sources are the ints 0 to 3, in the order by user, by sync, by exception,
     * by preload.
     */
    public static final int MINI_APP_METADATA_QUERYSOURCE_BYUSER = 0;
    public static final int MINI_APP_METADATA_QUERYSOURCE_BYSYNC = 1;
    public static final int MINI_APP_METADATA_QUERYSOURCE_BYEXCEPTION = 2;
    public static final int MINI_APP_METADATA_QUERYSOURCE_BYPRELOAD = 3;

    /**
     * The two launch-type values differ only by the "Debug" suffix. A prefix check with startsWith
     * on "ddAriver" therefore matches both.
     */
    public static final java.lang.String MINI_APP_LAUNCH_TYPE_ARIVER = "ddAriver";
    public static final java.lang.String MINI_APP_LAUNCH_TYPE_ARIVER_DEBUG = "ddAriverDebug";
    public static final java.lang.String MINI_APP_WPK_GATEWAYS = "wpkGateway";

    /**
     * The scheme keys are lower-case snake case, while the scheme parameter keys from
     * SCHEME_PARAM_KEY_DEPLOY_VERSION onward are camel case. Both groups must be read with the
     * exact text.
     */
    public static final java.lang.String SCHEME_PARAM_KEY_MINI_APP = "mini_app_scheme";
    public static final java.lang.String SCHEME_PARAM_KEY_MICRO_APP = "micro_app_scheme";
    public static final java.lang.String SCHEME_PARAM_KEY_SOURCE = "source";
    public static final java.lang.String SCHEME_PARAM_KEY_DEV_MINI_APP = "dev_mini_app";
    // scheme 参数
    public static final java.lang.String SCHEME_PARAM_KEY_DEPLOY_VERSION = "deployVersion";
    public static final java.lang.String SCHEME_PARAM_KEY_PROTOCOL_VERSION = "pVersion";
    public static final java.lang.String SCHEME_PARAM_KEY_PACKAGE_TYPE = "packageType";
    public static final java.lang.String SCHEME_PARAM_KEY_VERSION = "version";
    public static final java.lang.String SCHEME_PARAM_KEY_DISABLE_MINIAPP = "disableMiniApp";

    // 小程序启动类型
    public static final int LAUNCH_MINI_UNKNOWN_START_TYPE = -1;
    /**
     * The launch start types are 1 for hot, 2 for cold and 3 for downgrade. Unknown is -1, so 0 is
     * not assigned.
     */
    public static final int LAUNCH_MINI_HOT_START_TYPE = 1;
    public static final int LAUNCH_MINI_COLD_START_TYPE = 2;
    public static final int LAUNCH_MINI_DOWNGRADE_TYPE = 3;

    /**
     * The blank-alarm action is dotted like the launch and destroy actions. Its detail key is
     * plain snake case.
     */
    public static final java.lang.String MINI_APP_BLANK_ALARM_ACTION = "com.miniapp.blank.alarm.broadcast";
    public static final java.lang.String MINI_APP_BLANK_ALARM_DETAIL = "mini_app_blank_detail";

    public static final java.lang.String MINI_APP_AUTH = "appAuth";

    public static final java.lang.String MINI_APP_COVERVIEW_VISIBLE = "coverVisible";

    /**
     * Both prefixes begin with DINGTALK_SCHEME plus "://" and end with '?'. A query string is
     * appended with no separator: the prefix plus "appId=x" gives the prefix followed directly by
     * "appId=x".
     */
    public static final java.lang.String MINI_ALIPAY_INSIDE_PRE_URL = "dingtalk://platformapi/startapp?";
    public static final java.lang.String MINI_ALIPAY_INSIDE_JUMPBACK_PRE_URL = "dingtalk://platformapi/tinyapp_jumpback?";

    /**
     * This page path also ends with '?', so its query is appended directly after it.
     */
    public static final java.lang.String MINI_WALLWT_TRANSFER = "/pages/transfer-status/index?";

    public static final java.lang.String WEEX_MINI_PARAM_STATUS = "status";
    public static final java.lang.String WEEX_MINI_PARAM_PREVIEW_TIME_STAMP = "previewTimeStamp";

    /**
     * The keep-callback key starts and ends with an underscore, and those underscores are part of
     * the key.
     */
    public static final java.lang.String CALLBACK_RESULT_KEY_KEEPCALLBACK = "_keepcb_";

    /**
     * Nebula主导的页面路由中需要在extras中填入的一些参数
     */
    public static final java.lang.String MINI_PARAM_KEY_MICROAPP_ID = "appId";
    /**
     * 打开小程序的src header :微应用来源
     */
    public static final java.lang.String MINI_PARAM_KEY_SOURCE = "nbsource";
    /**
     * 打开小程序的version header :微应用版本
     */
    public static final java.lang.String MINI_PARAM_KEY_VERSION = "nbversion";

    /**
     * MINI_PARAM_KEY_MINI_PAGE and MINI_PARAM_KEY_PAGE both hold "page", so they address the same
     * entry.
     */
    public static final java.lang.String MINI_PARAM_KEY_MINI_PAGE = "page";
    /**
     * 标记从workTab进入的非小程序h5
     */
    public static final java.lang.String MINI_PARAM_KEY_IS_TINY_APP = "isTinyApp";

    /**
     * 打开小程序的type header :微应用业务类型
     */
    public static final java.lang.String MINI_PARAM_KEY_BIZ_TYPE = "biz_type";

    /**
     * 微应用业务id 开放微应用则是appId
     */
    public static final java.lang.String MINI_PARAM_KEY_BIZ_APP_ID = "biz_app_id";

    /**
     * 微应用型打包输出path,用于标记微应用类型 (提前全量导入模式、在线包模式）
     */
    public static final java.lang.String MINI_PARAM_KEY_APP_PACKAGE_NAME = "package_name";

    /**
     * The package nick key mirrors MINI_PARAM_KEY_APP_PACKAGE_NAME ("package_name") and differs
     * only in its last word.
     */
    public static final java.lang.String MINI_PARAM_KEY_APP_PACKAGE_NICK = "package_nick";

    /**
     * 微应用配置信息
     */
    public static final java.lang.String MINI_PARAM_KEY_APP_CONFIG_JSON = "appConfigJson";

    /**
     * "referrerInfo" differs from H5_KEY_REFERER_INFO ("_referrerInfo") only by the leading
     * underscore, so the two are separate keys.
     */
    public static final java.lang.String MINI_PARAM_KEY_REFERER_INFO = "referrerInfo";

    /**
     * TAG 信息
     */
    public static final java.lang.String MINI_PARAM_KEY_PAGE = "page";

    /**
     * TAG 信息
     */
    public static final java.lang.String MINI_PARAM_KEY_PAGE_RESUME = "pageResume";

    /**
     * TAG 信息
     */
    public static final java.lang.String MINI_PARAM_KEY_URL = "url";

    /**
     * TAG 信息
     */
    public static final java.lang.String MINI_PARAM_KEY_SCENE = "frameworkSceneId";

    public static final java.lang.String MINI_PARAM_KEY_QUERY = "query";

    /**
     * "ddGray" follows the "dd" camel-case prefix used by the startup extras.
     */
    public static final java.lang.String MINI_PARAM_KEY_DDGRAY = "ddGray";

    /**
     * TAG 信息
     */
    public static final java.lang.String MINI_PARAM_KEY_PAGE_PAUSE = "pagePause";

    public static final java.lang.String MINI_PARAM_KEY_MINI_APP_ID = "miniAppId";
    // 参数传递params
    public static final java.lang.String MINI_PARAM_KEY_LAUNCHER_PARAMS_URL = "launcherParamUrl";

    /**
     * The plain "corpId", "agentId" and "fallbackUrl" keys are separate from the "ddCorpId",
     * "ddAgentId" and "ddFallbackUrl" startup extras. A value stored under one form is not found
     * under the other.
     */
    public static final java.lang.String MINI_PARAM_KEY_MICRO_CORP_ID = "corpId";
    public static final java.lang.String MINI_PARAM_KEY_MICRO_AGENT_ID = "agentId";
    public static final java.lang.String MINI_PARAM_KEY_MICRO_FALLBACK_URL = "fallbackUrl";

    // 临时 kv
    public static final java.lang.String MINI_PARAM_KEY_LAUNCH_PARAMS_TAG = "launchParamsTag";

    // ext info
    public static final java.lang.String MINI_AUTH_PARAM_EXT_INFO = "extInfo";
    public static final java.lang.String MINI_AUTH_PARAM_APPID = "appId";
    /**
     * These auth parameter keys sit beside MINI_AUTH_PARAM_EXT_INFO. MINI_AUTH_PARAM_APPID on the
     * line above shares "appId" with the launch keys.
     */
    public static final java.lang.String MINI_AUTH_PARAM_COOL_APP_CODE = "coolAppCode";
    public static final java.lang.String MINI_AUTH_PARAM_SCENARIO_INSTANCE = "scenarioInstance";

    // 业务类型
    public static final java.lang.String MINI_BIZ_PARAM_OBJ = "bizParamObj";
    /**
     * The business types run 0 to 4, then 6 to 9, then 21. No constant here takes 5 or 10 to 20,
     * so a new type must avoid every number already used.
     */
    public static final int MINI_BIZ_TYPE_INTERNAL = 0;
    public static final int MINI_BIZ_TYPE_ISV = 1;
    public static final int MINI_BIZ_TYPE_ORG = 2;
    public static final int MINI_BIZ_TYPE_APPX = 3;
    public static final int MINI_BIZ_TYPE_PERSONAL = 4;
    public static final int MINI_BIZ_TYPE_OA_PLUGIN = 6;
    public static final int MINI_BIZ_TYPE_INTERNAL_PLUGIN = 7;
    public static final int MINI_BIZ_TYPE_OPEN_CARD = 8;
    public static final int MINI_BIZ_TYPE_PAAS_MINIAPP_ZWDD = 9;//审批工作台

    public static final int MINI_BIZ_TYPE_PAAS_PLUGIN_OPEN_CARD = 21;

    /**
     * The personal prefix ends with "miniAppId=", so appending an id gives a complete query. The
     * standard URL has no query at all. OPEN_PERSONAL_MINIAPP_PATH and OPEN_MICROAPP_PATH hold the
     * path parts of these URLs.
     */
    public static final java.lang.String MINI_OPEN_PERSONAL_PRE_URL = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=";
    public static final java.lang.String MINI_OPEN_MICRO_PRE_URL = "dingtalk://dingtalkclient/action/open_micro_app";
    public static final java.lang.String MINI_OPEN_PERSONAL_STANDARD_URL = "dingtalk://dingtalkclient/action/open_mini_app";
    public static final java.lang.String MINI_PARAM_KEY_TAB_BAR_JSON = "tabBarJson";
    public static final java.lang.String MINI_PARAM_KEY_ENABLE_TAB_BAR = "enableTabBar";
    public static final java.lang.String MINI_PARAM_KEY_ENABLE_DSL = "enableDSL";
    public static final java.lang.String MINI_PARAM_KEY_POST_MESSAGE = "postMessage";

    //打开小程序页面的方式
    public static final java.lang.String MINI_PARAM_KEY_LAUNCH_ANIM_MODE = "ddMode";
    /**
     * These are the values read under MINI_PARAM_KEY_LAUNCH_ANIM_MODE ("ddMode"). They are
     * lower-case and case-sensitive.
     */
    public static final java.lang.String MINI_PARAM_KEY_LAUNCH_ANIM_MODE_PUSH = "push";
    public static final java.lang.String MINI_PARAM_KEY_LAUNCH_ANIM_MODE_NONE = "none";
    public static final java.lang.String MINI_PARAM_KEY_LAUNCH_ANIM_MODE_PRESENT = "present";
    public static final java.lang.String MINI_PARAM_KEY_LAUNCH_ANIM_MODE_POP = "pop";
    public static final java.lang.String MINI_PARAM_KEY_LAUNCH_ANIM_MODE_FLOAT = "float";

    public static final java.lang.String MINI_WIDGET_TYPE = "miniWidgetType";
    public static final java.lang.String WIDGET_TYPE_WEEX = "miniWidgetWeex";

    public static final java.lang.String NEBULA_ENABLE_CLOSE_ALL_ANIMATION = "closeAllActivityAnimation";
    public static final java.lang.String NEBULA_NEED_ANIMATION = "needAnimInTiny";
    /**
     * The init success code is the string "0". Compare it as text.
     */
    public static final java.lang.String NEBULA_PAGE_INSTANCE_INIT_SUCCESS_CODE = "0";

    public static final java.lang.String MINI_APP_MINIMIZE_EVENT = "appMinimize";
    public static final java.lang.String MINI_APP_DD_SHARE = "onDDShare";

    public static final java.lang.String MINI_APP_DEVELOPER_CUSTOM_MENU = "setCustomPopMenu";
    public static final java.lang.String MINI_APP_ENABLE_LOADING_VIEW = "ddEnableLoading";
    public static final java.lang.String MINI_APP_DISABLE_HANDLE_STATUS_BAR = "disable_handle_status_bar";

    public static final java.lang.String MINI_APP_ENABLE_UT4APLUS = "enableUTChannel";
    public static final java.lang.String MINI_APP_ENABLE_ARIVER_TRACING = "enable_tracing";
    public static final java.lang.String MINI_APP_SNAPSHOT_ID = "snapshotId";
    public static final java.lang.String MINI_APP_DISABLE_SNAPSHOT = "disableSnapshot";

    public static final java.lang.String MINI_APP_MODE_DISABLE_FOCUS_FOR_INIT = "ddFocus";
    public static final java.lang.String MINI_APP_MODE_MAIN_TASK = "mainTask";

    /**
     * The page keep-alive values are the strings "0" for off, "1" for the whole path and "2" for
     * the original path.
     */
    public static final java.lang.String MINI_APP_MODE_NEED_PAGE_KEEP_ALIVE = "pageKeepAlive";

    public static final java.lang.String MINI_APP_MODE_NEED_PAGE_KEEP_ALIVE_DISABLE = "0";
    public static final java.lang.String MINI_APP_MODE_NEED_PAGE_KEEP_ALIVE_ENABLE_WHOLE_PATH = "1";
    public static final java.lang.String MINI_APP_MODE_NEED_PAGE_KEEP_ALIVE_ENABLE_ORIGINAL_PATH = "2";

    /**
     * supportMainTask uses "1" for enable and "0" for disable, the same as the switch values.
     */
    public static final java.lang.String MINI_APP_LAUNCH_PARAMS_SUPPORT_MAIN_TASK = "supportMainTask";
    public static final java.lang.String MINI_APP_LAUNCH_PARAMS_SUPPORT_MAIN_TASK_ENABLE = "1";
    public static final java.lang.String MINI_APP_LAUNCH_PARAMS_SUPPORT_MAIN_TASK_DISABLE = "0";

    /**
     * The render mode values are "weex" and "webview", read under the renderMode key.
     */
    public static final java.lang.String MINI_APP_LAUNCH_PARAMS_RENDER_MODE = "renderMode";
    public static final java.lang.String MINI_APP_LAUNCH_PARAMS_RENDER_MODE_WEEX = "weex";
    public static final java.lang.String MINI_APP_LAUNCH_PARAMS_RENDER_MODE_WEBVIEW = "webview";

    public static final java.lang.String DISABLE_PACKAGE_CHECK_ON_APP_INSTANCE_CREATE_PHASE = "disablePackageCheck";
    public static final java.lang.String DISABLE_ASYNC_PACKAGE_CHECK_ON_APP_CREATE = "disableAsyncPackageCheck";
    public static final java.lang.String MINI_APP_MODE_IGNORE_APP_CONFIG_CHECK = "ignoreConfigCheck";

    /**
     * The keep-alive flags are the strings "true" and "false". Boolean.parseBoolean reads "true"
     * as true ignoring case and any other text as false.
     */
    public static final java.lang.String MINI_EXTRA_KEY_KEEP_ALIVE_FROM_TIME = "MINI_EXTRA_KEY_KEEP_ALIVE_FROM_TIME";
    public static final java.lang.String MINI_KEEP_ALIVE_TRUE = "true";
    public static final java.lang.String MINI_KEEP_ALIVE_FALSE = "false";

    public static final java.lang.String MINI_ANIMATION_ACTION = "mini_anim_action";
    public static final java.lang.String MINI_EXTRA_KEY_SHOULD_ANIM = "should_anim";
    /**
     * The animation actions are 0 for normal and 1 for minimize, read under MINI_ANIMATION_ACTION.
     */
    public static final int MINI_ANIMATION_ACTION_NORMAL = 0;
    public static final int MINI_ANIMATION_ACTION_MINIMIZE = 1;

    /**
     * Each action type value starts with "mini_action_type_", except MINI_APP_ITEM_ACTION_TYPE,
     * which is the bare key itself.
     */
    public static final java.lang.String MINI_APP_ITEM_ACTION_TYPE = "mini_action_type";
    public static final java.lang.String MINI_APP_ITEM_ACTION_TYPE_LAUNCH = "mini_action_type_launch";
    public static final java.lang.String MINI_APP_ITEM_ACTION_TYPE_STICKY = "mini_action_type_stick";
    public static final java.lang.String MINI_APP_ITEM_ACTION_TYPE_CANCEL_STICKY = "mini_action_type_cancel_stick";
    public static final java.lang.String MINI_APP_ITEM_ACTION_TYPE_FORCE_RETURN = "mini_action_type_force_return";

    public static final java.lang.String MINI_APP_PRELOAD_VALUES = "ddPreloadValues";

    public static final java.lang.String MINI_APP_PRELOAD_LANGUAGE = "language";

    // 页面打开长耗时
    public static final long LONG_PAGE_LOAD_THRESHOLD = 5000;
    // 非首页打开长耗时
    public static final long LONG_NON_FIRST_PAGE_LOAD_THRESHOLD = 1000;
    // 小程序打开长耗时
    public static final long LONG_APP_LOAD_THRESHOLD = 4000;

    /**
     * "callback" and "call" are the two message type values. A prefix check with
     * startsWith("call") matches both, so compare them with equals.
     */
    public static final java.lang.String MSG_TYPE_CALLBACK = "callback";

    public static final java.lang.String MSG_TYPE_CALL = "call";

    public static final java.lang.String MINI_PARAM_KEY_KEEP_ALIVE = "keepAlive";

    public static final java.lang.String ACTION_SW_ERROR_NEED_RELOAD = "sw_error_need_refresh";

    /**
     * Only STATUS_THE_ONE_SW_LOAD_SUCCESS marks success. Every other status in this run names a
     * failure cause.
     */
    public static final java.lang.String STATUS_THE_ONE_SW_LOAD_SUCCESS = "load_success";

    public static final java.lang.String STATUS_THE_ONE_SW_LOAD_FAILED_NO_TOP_SESSION = "no_top_session";

    public static final java.lang.String STATUS_THE_ONE_SW_LOAD_FAILED_NO_LOCAL_RESOURCE = "no_local_resource";

    public static final java.lang.String STATUS_THE_ONE_SW_LOAD_FAILED_NO_CONTENT_PROVIDER = "no_content_provider";

    public static final java.lang.String STATUS_THE_ONE_SW_LOAD_FAILED_NO_SERVICE = "no_h5_service";

    public static final java.lang.String STATUS_THE_ONE_SW_LOAD_FAILED_DEFAULT_ERROR = "default_error";

    public static final java.lang.String INTERACT_SHOW_PATH = "/vip/interact_show.html";

    public static final java.lang.String OPEN_PERSONAL_MINIAPP_PATH = "/action/open_mini_app";

    public static final java.lang.String OPEN_MICROAPP_PATH = "/action/open_micro_app";

    public static final java.lang.String PAGE_DT_MINIAPP = "Page_Dingtalk_Miniapp";

    public static final java.lang.String DEV_MINI_APP_PATH = "/action/dev_mini_app";

    /**
     * 设备没有指定操作的权限
     */
    public static final int DEVICE_NO_PERMISSION = 4;
    /**
     * 未知错误
     */
    public static final int ERR_UNKNOWN = 3;
    /**
     * 找不到文件
     */
    public static final int FILE_NOT_FOUND = 12;
    /**
     * JSAPI 重复调用
     */
    public static final int JS_API_DUPLICATE_INVOKE_ERROR = 13;

    /**
     * MINI_VERSION_DEBUG holds "debug", the same text as MINI_PARAM_KEY_DEBUG.
     */
    public static final java.lang.String MINI_VERSION_TRIAL = "trial";

    public static final java.lang.String MINI_VERSION_DEBUG = "debug";

    public static final java.lang.String APP_CONTAINER_TYPE = "container_type";

    /**
     * The nav bar types are strings: "0" and "1", then "1001" to "1003". Compare them as text.
     */
    public static final java.lang.String MINI_NAVBAR_OLD = "0";

    public static final java.lang.String MINI_NAVBAR_NEW = "1";

    public static final java.lang.String MINI_NAVBAR_NO_RIGHT = "1001";

    public static final java.lang.String MINI_NAVBAR_FOR_TANGO = "1002";

    public static final java.lang.String MINI_NAVBAR_NO_DEFAULT_RIGHT = "1003";

    /**
     * The Weex mini parameter keys are camel case. WEEX_MINI_PARAM_VERSION shares "version" with
     * other groups.
     */
    public static final java.lang.String WEEX_MINI_PARAM_FRAME_TEMP_TYPE = "frameTempType";

    public static final java.lang.String WEEX_MINI_PARAM_APPLICATION_TYPE = "applicationType";

    public static final java.lang.String WEEX_MINI_PARAM_APP_KEY = "appKey";

    public static final java.lang.String WEEX_MINI_PARAM_VERSION = "version";

    public static final java.lang.String WEEX_MINI_PARAM_APP_LOGO = "appLogo";

    public static final java.lang.String WEEX_MINI_PARAM_APP_NAME = "appName";

    public static final java.lang.String WEEX_MINI_PARAM_Z_CACHE_KEY = "zCacheKey";

    public static final java.lang.String PLUGIN_ACTION_REGISTER_NATIVE_CALL = "registerNativeCall";

    public static final java.lang.String PLUGIN_SERVICE_INTERNAL_UTIL = "internal.util";

    public static final java.lang.String H5_KEY_REFERER_INFO = "_referrerInfo";

    public static final java.lang.String MINI_DETAIL_STATISTICS_PAGE = "Page_Home_Tiny_APP_Detail";

    public static final java.lang.String MINI_DETAIL_STATISTICS_EVENT_NAME = "open_tiny_app_boot";

    public static final java.lang.String TRACK_ID_MEAT_RPC_START = "meta_rpc_start";

    public static final java.lang.String DINGTALK_APPX_HOST = "appx";

    /**
     * 开发者自定义命名空间是在当前命名空间下的String字段
     */
    public static final java.lang.String PLUGIN_EXTERNAL_CALL_NAMESPACE = "namespace";

    /**
     * 开发者自定义调用内部事件名
     */
    public static final java.lang.String PLUGIN_EXTERNAL_CALL_EVENT_NAME = "eventName";

    /**
     * 开发者自定义调用是否使用缓存
     */
    public static final java.lang.String PLUGIN_EXTERNAL_CALL_USE_CACHE = "useCache";

    /**
     * 开发者自定义调用是否更新缓存
     */
    public static final java.lang.String PLUGIN_EXTERNAL_CALL_SHOULD_UPDATE_CACHE = "shouldUpdateCache";

    /**
     * 开发者自定义调用自定义消息时间戳内容
     */
    public static final java.lang.String PLUGIN_EXTERNAL_CALL_CACHE_TIME_STAMP = "cacheTimestamp";

    public static final java.lang.String PLUGIN_EXTERNAL_CALL_EVENT_IS_CACHED = "isCached";

    public static final java.lang.String PLUGIN_EXTERNAL_CALL_DATA = "data";

    /**
     * Internal window is "1" and single window is "0". MINI_APP_NAVIGATION_COMBINED_MODE is the
     * key they are read under.
     */
    public static final java.lang.String MINI_APP_NAVIGATION_INTERNAL_WINDOW = "1";

    public static final java.lang.String MINI_APP_NAVIGATION_SINGLE_WINDOW = "0";

    public static final java.lang.String MINI_APP_NAVIGATION_COMBINED_MODE = "ddCombined";

    public static final java.lang.String H5_UNI_TRACE_CONTEXT_CONTAINER = "webview";
    public static final java.lang.String H5_UNI_TRACE_CAT_RESOURCE = "resource";
    public static final java.lang.String H5_UNI_TRACE_NAME_RESPONSE = "ResourceReceivedData";
    public static final java.lang.String H5_UNI_TRACE_NAME_REQUEST = "ResourceSendRequest";
    /**
     * The H5 trace phase letters "b" and "e" are lower case and do not overlap with the phase
     * letters in the trace group above.
     */
    public static final java.lang.String H5_UNI_TRACE_PH_B = "b";
    public static final java.lang.String H5_UNI_TRACE_PH_E = "e";
    public static final java.lang.String H5_UNI_TRACE_FRAME = "frame";
    public static final java.lang.String H5_UNI_TRACE_URL = "url";
    public static final java.lang.String H5_UNI_TRACE_METHOD = "method";
    public static final java.lang.String H5_UNI_TRACE_HEADERS = "headers";
    public static final java.lang.String H5_UNI_TRACE_STATUS_TEXT = "statusText";
    public static final java.lang.String H5_UNI_TRACE_STATUS = "status";
    public static final java.lang.String H5_UNI_TRACE_NAVIGATION_END = "NavigationEnd";
    public static final java.lang.String H5_UNI_TRACE_NAVIGATION_START = "NavigationStart";

    public static final java.lang.String WIDGET_UNI_TRACE_CONTEXT_CONTAINER = "minicard";
    public static final java.lang.String WIDGET_UNI_TRACE_RENDER_END = "RenderEnd";
    public static final java.lang.String WIDGET_UNI_TRACE_LOAD_RESOURCE = "LoadResource";
    /**
     * WIDGET_UNI_TRACE_ENGINE_START holds "RenderStart" and pairs with WIDGET_UNI_TRACE_RENDER_END
     * ("RenderEnd").
     */
    public static final java.lang.String WIDGET_UNI_TRACE_ENGINE_START = "RenderStart";

    public static final java.lang.String KEY_UA_DING_MINIAPP = "DingMiniApp";

    public static final java.lang.String MINI_PARAM_KEY_STATUS = "ddStatus";

    /**
     * DD_EXEC_NAME and WEB_DD_EXEC_NAME differ only by the "web" prefix. EXEC_SERVICE_NAME and
     * EXEC_ACTION_NAME are the keys that go with them.
     */
    public static final java.lang.String DD_EXEC_NAME = "ddExec";

    public static final java.lang.String WEB_DD_EXEC_NAME = "webDdExec";

    public static final java.lang.String INTERACTIVE_SERVICE_WINDOW_SCENE = "interactive_service_window";

    public static final java.lang.String EXEC_SERVICE_NAME = "serviceName";

    public static final java.lang.String EXEC_ACTION_NAME = "actionName";

    public static final java.lang.String MODULENAME = "lightapp";

    public static final java.lang.String MINI_PARAM_KEY_NAVBAR_TYPE = "ddJointNavi";

    public static final java.lang.String MINI_APP_ARIVER_PARALLEL_START = "parallel_start";

    /**
     * "dtCustomEvent" is separate from EVENT_CALL_GLOBAL_JS ("dtChannelEvent").
     */
    public static final java.lang.String EVENT_CALL_EXTERNAL_JS = "dtCustomEvent";

}
