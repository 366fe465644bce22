/*
 * Holds the light-app runtime's shared constants: intent extra keys, preference and cloud-setting
 * keys, monitor point names, string error codes, page paths and the full URLs built from them. It
 * also holds one piece of mutable state, sAppLinkPathsList. The static initializer fills that list
 * once, when the class is first initialized. It always adds four fixed app link paths. Only when
 * GrayUtil.checkAppLinkAppOpenReleaseOpen() is true does it also add the open-app path and any
 * extra paths read from a JSON switch config keyed by client version. Each full URL literal
 * repeats a host and a path that also exist as separate constants, so both must be edited
 * together.
 */
package com.alibaba.lightapp.runtime.constant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.JsonUtils3;
import taurus.StringHelper;

/**
 * Every member is static. Reading a compile-time String or int constant is inlined at the call
 * site and does not initialize the class. Touching sAppLinkPathsList or calling a method does, and
 * that runs the static initializer with its switch and gray lookups.
 */
public class RuntimeConstants {
    public final static String MODULE = "lightapp";

    public final static String MINIAPP_LIST_PATH = "/miniapp_list.html";

    /**
     * Private path whose value is the tail of ACTIVITY_SCHEME_ONLINE_EDIT_WEBVIEW; the full URL is
     * a separate literal and does not follow edits to this value.
     */
    private final static String ONLINE_EDIT_WEBVIEW = "/online_edit_webview.html";

    public final static String PREF_KEY_WEBVIEW_DEBUG = "pref_key_settings_webview_debug";

    public static final String PREF_KEY_SCREEN_SHOT_IMAGE = "pref_key_screen_shot_image";

    //cloudSettingKey,domain,应用
    public static final String CLOUD_SETTING_MODULE_NAME = "wk_phone";
    /**
     * Paired with CLOUD_SETTING_MODULE_NAME above as its module.
     */
    public static final String CLOUD_SETTING_SINGLETASK_ENABLE = "dt_func_runtime_singletask_v420_enabled";

    public static final String PARAMS_KEY_WIDTH = "w";
    public static final String PARAMS_KEY_HEIGHT = "h";

    /**
     * SCHEME followed by HOST gives exactly the value of ACTIVITY_SCHEME, but ACTIVITY_SCHEME is
     * its own literal and is not built from these two.
     */
    private static final String SCHEME = "https://";
    private static final String HOST = "qr.dingtalk.com";
    public static final String LIGHT_APP_CACHE_ARTIFACT = "LIGHTAPPCACHE";
    public static final String LIGHT_APP_PERSIST_CACHE_ARTIFACT = "PERSISTCACHE";
    public static final String CORE_DOWNLOAD_BIT = "uccore_download_64_bit";
    /**
     * Same value as APP_LINK_QUERY_KEY_CORPID, so either name reads the same query or map key.
     */
    public final static String CORP_ID_KEY = "corpId";

    public final static String PREF_KEY_BEACON_CHECKIN_IS_OPEN = "beacon_checkin_is_open";

    public static final String BIND_COUNT = "bind_count";
    public static final String BIND_SUCC = "bind_succ";

    // applink
    public final static String APP_LINK_HOME = "https://applink.dingtalk.com";
    /**
     * APP_LINK_HOME without its scheme; keep the two in step when the host changes.
     */
    public final static String APP_LINK_HOST = "applink.dingtalk.com";

    /**
     * The host APP_LINK_HOST with a "pre-" prefix.
     */
    public final static String APP_LINK_PRE_HOST = "pre-applink.dingtalk.com";

    public final static String APP_LINK_DISABLE_RESOURCE = "dd_disable_local_resource";

    /**
     * Added to sAppLinkPathsList unconditionally, first in the list.
     */
    public final static String APP_LINK_H5_PATH = "/page/h5_app_open";

    /**
     * Added to sAppLinkPathsList unconditionally, second in the list.
     */
    public final static String APP_LINK_H5_PAGE_LINK = "/page/link";

    /**
     * Not added to sAppLinkPathsList by the static initializer; only
     * APP_LINK_ACTION_OPEN_MINI_PATH is.
     */
    public final static String APP_LINK_MINI_PATH = "/page/mini_program_open";

    /**
     * Added to sAppLinkPathsList unconditionally, fourth after the open-mini-app action path.
     */
    public final static String APP_LINK_INTERNAL_H5_PATH = "/page/internal_h5_app_open";

    /**
     * Switch-config key read once in the static initializer. Its value must parse to a JSON object
     * whose keys are version strings and whose values are arrays of path strings.
     */
    private static final String APPLINK_PATHS_KEY = "700x_applink_paths_list_android";

    /**
     * Public, static and mutable. CopyOnWriteArrayList copies its backing array on each add, so
     * threads can read and iterate it without locking and see a consistent snapshot. Order follows
     * insertion: the four fixed paths, then the open-app path, then config paths. Duplicates are
     * kept. This field must stay declared above the static block, because static initializers run
     * in textual order and the block would otherwise see null.
     */
    public static List<String> sAppLinkPathsList = new CopyOnWriteArrayList<>();

    /**
     * Reaches sAppLinkPathsList only when the gray check in the static initializer passes.
     */
    public static final String APP_LINK_APP_OPEN_PATH = "/action/open_app";

    public final static String APP_LINK_ACTION_OPEN_MINI_PATH = "/action/open_mini_app";

    /**
     * Same text as APP_LINK_HOME followed by APP_LINK_APP_OPEN_PATH, kept as a separate literal.
     */
    public static final String APPLINK_OPEN_APP_MANIFEST = "https://applink.dingtalk.com/action/open_app";

    /**
     * Same text as APP_LINK_HOME followed by APP_LINK_ACTION_OPEN_MINI_PATH, kept as a separate
     * literal.
     */
    public static final String APPLINK_OPEN_MINIAPP_PRE = "https://applink.dingtalk.com/action/open_mini_app";

    public static final String ACTION_APPLINK = "action_applink";

    public static final String ACTION_PAGELINK = "action_pagelink";

    public static final String RESOURCE_CODE_KEY = "resourceCode";

    public static final String APP_LINK_INTERNAL_H5_APPID_QUERY = "dd_mini_app_id";
    public final static String APP_LINK_QUERY_KEY_PATH_MOBILE = "pathMobile";

    public final static String APP_LINK_QUERY_KEY_PATH = "path";

    public final static String APP_LINK_QUERY_KEY_PATH_ANDROID = "pathAndroid";

    public final static String APP_LINK_QUERY_KEY_MINI_TYPE = "type";

    /**
     * There are four minimum-version query key spellings: this one, minVersion, minVersionAndroid
     * and min_v_android. Reading only one of them misses links written with another.
     */
    public final static String APP_LINK_QUERY_KEY_MIN_VERSION = "min_v";

    public final static String APP_LINK_QUERY_KEY_MIN_VERSION_NEW = "minVersion";

    public final static String APP_LINK_QUERY_KEY_MIN_VERSION_ANDROID_NEW = "minVersionAndroid";

    public final static String APP_LINK_QUERY_KEY_MIN_VERSION_ANDROID = "min_v_android";

    /**
     * Two spellings exist for the fallback key, fallbackUrl and fallbackLink below; they are
     * different keys.
     */
    public final static String APP_LINK_QUERY_KEY_FALLBACK_URL = "fallbackUrl";

    public final static String APP_LINK_QUERY_KEY_FALLBACK_LINK = "fallbackLink";

    public final static String APP_LINK_QUERY_KEY_DEPLOY_VERSION = "deployVersion";

    public final static String APP_LINK_QUERY_KEY_SOURCE = "source";

    public final static String APP_LINK_QUERY_KEY_PANEL_MODE = "panelMode";

    public final static String APP_LINK_QUERY_KEY_APP_TYPE = "appType";

    public final static String APP_LINK_QUERY_KEY_CORPID = "corpId";

    public final static String APP_LINK_QUERY_KEY_APPID = "appId";

    public final static String APP_LINK_QUERY_KEY_PAGELINK_URL = "url";


    // event name
    public static final String QR_SCAN_EVENT_NOTIFY = "qrscanCommonNotify";

    /**
     * This pair numbers app kinds differently from the APP_TYPE_ set below. Here 1 is E_APP_TYPE
     * and 0 is the micro app, while APP_TYPE_MICROAPP is 2 and 0 is H5, so values from the two
     * sets must not be mixed.
     */
    public static final int MICRO_APP_TYPE = 0;

    public static final int E_APP_TYPE = 1;

    /**
     * Three-way app type numbering used apart from the two-way pair above.
     */
    public static final int APP_TYPE_H5 = 0;
    public static final int APP_TYPE_EAPP = 1;
    public static final int APP_TYPE_MICROAPP = 2;

    public static final String INTENT_EXTRA_KEY_APP_IDS = "appIds";

    public static final String INTENT_KEY_IDENTIFIER = "identifier";
    public static final String CHOSEN_KEY = "chosen";
    public static final String END_DATE_KEY = "end";
    public static final String START_DATE_KEY = "start";
    public static final String DEFAULT_START_STAMP_KEY = "defaultStart";
    public static final String DEFAULT_END_STAMP_KEY = "defaultEnd";
    public static final String DEFAULT_TIME_STAMP_KEY = "default";
    public static final String TIME_ZONE_KEY = "timezone";
    public static final int TIME_ZONE_DENO = 3600000;

    public static final String MESSAGE_ID = "messageId";
    public static final String SOURCE_MESSAGE_ID = "sourceMessageId";
    public static final String MESSAGE_CONTENT = "messageContent";
    public static final String CONVERSATION_ID = "conversationId";

    public static final String EXTRA_SELECTED_RANGE =
            "intent_extra_selected_range";

    public static final String ACTION_AUTO_CHECKIN = "com.alibaba.lightapp.runtime.checkin_ACTION";

    public static final String ACTION_HOST_CHECKIN = "com.alibaba.lightapp.runtime.host_checkin_ACTION";

    public static final String KEYBOARD_WILL_SHOW = "KeyboardWillShow";
    public static final String KEYBOARD_WILL_HIDE = "KeyboardWillHide";
    public static final String KEYBOARD_DID_SHOW = "KeyboardDidShow";
    public static final String KEYBOARD_DID_HIDE = "KeyboardDidHide";
    public static final String KEYBOARD_WILL_CHANGE_FRAME = "KeyboardWillChangeFrame";
    public static final String KEYBOARD_DID_CHANGE_FRAME = "KeyboardDidChangeFrame";

    // ats event
    public static final String EVENT_TYPE_AOTU_CHECKIN = "autoCheckIn";
    public static final String EVENT_TYPE_HOST_CHECKIN = "hostCheckIn";
    public static final String INTENT_EXTRAL_KEY_NAME = "name";
    public static final String INTENT_EXTRAL_KEY_VALUE = "value";
    public static final String INTENT_EXTRAL_KEY_DOMAIN = "domain";
    public static final String INTENT_EXTRAL_KEY_CHECKIN_TYPE = "checkInType";

    // path
    public static final String COMMON_WEBVIEW_PATH = "/common_webview.html";

    public static final String COMMON_WEBVIEW_FULL_SCREEN_PATH = "/common_webview_fullscreen.html";

    public static final String COMMON_WEBVIEW_FULL_SCREEN_SWIPE_PATH = "/common_webview_fullscreen_swipe.html";

    public static final String COMMON_WEBVIEW_SWIPE_PATH = "/common_webview_swipe.html";
    public static final String MAP_LOCATION_PATH = "/map/location.html";

    public static final String MAP_LOCATION_V2_PATH = "/map/location_v2.html";

    public static final String MAP_LOCATION_BROWSER_PATH = "/map/location_browser.html";

    public static final String INTENT_KEY_EXTRA_DATAS = "extra_datas";

    public static final String INTENT_KEY_ADDRESS_NAME = "intent_key_address_name";

    public static final String INTENT_KEY_LOCATION_STATISTIC_SOURCE = "intent_key_location_statistic_source";

    public static final String INTENT_KEY_ROUTE_TYPE = "intent_key_route_type";

    public static final String INTENT_KEY_START_LATITUDE = "intent_key_start_latitude";

    public static final String INTENT_KEY_START_LONGITUDE = "intent_key_start_longitude";

    public static final String INTENT_KEY_END_LATITUDE = "intent_key_end_latitude";

    public static final String INTENT_KEY_END_LONGITUDE = "intent_key_end_longitude";

    public static final String INTENT_KEY_CITY = "intent_key_city";

    public static final String INTENT_KEY_POI_SOURCE = "intent_key_poi_source";

    public static final String INTENT_KEY_LOCATION_FROM = "intent_key_location_from";

    public static final String INTENT_KEY_OFFSET = "intent_key_offset";

    public static final String MAP_ROUTE_PATH = "/map/route.html";

    public static final String START_CAMERA_PATH = "/start_camera.html";

    public static final String BEACON_DETECT_PATH = "/beacon/beacon_detect.html";

    public static final String NO_LOGIN_COMMON_WEBVIEW_PATH = "/no_login_common_webview.html";

    public static final String SINGLETASK_WEBVIEW_PATH = "/singletask_webview.html";

    public static final String SINGLETASK_WEBVIEW_SWIPE_PATH = "/singletask_webview_swipe.html";

    /**
     * Equal to SCHEME followed by HOST; every ACTIVITY_SCHEME_ constant below starts with this
     * text.
     */
    public static final String ACTIVITY_SCHEME = "https://qr.dingtalk.com";

    /**
     * ACTIVITY_SCHEME followed by COMMON_WEBVIEW_PATH. The other page URLs below pair with their
     * path constants the same way.
     */
    public static final String ACTIVITY_SCHEME_COMMON_WEBVIEW = "https://qr.dingtalk.com/common_webview.html";

    public static final String ACTIVITY_SCHEME_COMMON_WEBVIEW_FULLSCREEN = "https://qr.dingtalk.com/common_webview_fullscreen.html";

    public static final String ACTIVITY_SCHEME_COMMON_WEBVIEW_FULLSCREEN_SWIPE = "https://qr.dingtalk.com/common_webview_fullscreen_swipe.html";

    public static final String ACTIVITY_SCHEME_COMMON_WEBVIEW_SWIPE = "https://qr.dingtalk.com/common_webview_swipe.html";

    public static final String ACTIVITY_SCHEME_BEACON_DETECT = "https://qr.dingtalk.com/beacon/beacon_detect.html";

    public static final String ACTIVITY_SCHEME_NO_LOGIN_COMMON_WEBVIEW = "https://qr.dingtalk.com/no_login_common_webview.html";

    public static final String ACTIVITY_SCHEME_SINGLETASK_WEBVIEW = "https://qr.dingtalk.com/singletask_webview.html";

    public static final String ACTIVITY_SCHEME_SINGLETASK_WEBVIEW_SWIPE = "https://qr.dingtalk.com/singletask_webview_swipe.html";

    public static final String ACTIVITY_SCHEME_MAP_LOCATION = "https://qr.dingtalk.com/map/location.html";

    public static final String ACTIVITY_SCHEME_MAP_LOCATION_V2 = "https://qr.dingtalk.com/map/location_v2.html";

    public static final String ACTIVITY_SCHEME_MAP_BROWSER_LOCATION = "https://qr.dingtalk.com/map/location_browser.html";

    /**
     * ACTIVITY_SCHEME followed by MINIAPP_LIST_PATH from the top of the class.
     */
    public static final String ACTIVITY_SCHEME_MINIAPP_LIST = "https://qr.dingtalk.com/miniapp_list.html";

    /**
     * Spelled SCHEMA rather than SCHEME, so a search for the ACTIVITY_SCHEME_ prefix does not find
     * it; its path part is MAP_ROUTE_PATH.
     */
    public static final String ACTIVITY_SCHEMA_MAP_ROUTE = "https://qr.dingtalk.com/map/route.html";

    public static final String ACTIVITY_SCHEME_START_CAMERA = "https://qr.dingtalk.com/start_camera.html";

    /**
     * ACTIVITY_SCHEME followed by the private ONLINE_EDIT_WEBVIEW path.
     */
    public static final String ACTIVITY_SCHEME_ONLINE_EDIT_WEBVIEW = "https://qr.dingtalk.com/online_edit_webview.html";

    /**
     * Unlike its neighbours, this URL has no separate path constant in this class.
     */
    public static final String ACTIVITY_SCHEME_KANKAN_WEBVIEW = "https://qr.dingtalk.com/kankan_webview.html";

    /**
     * ACTIVITY_SCHEME followed by the private SCHEME_ATTENDANCE_POPUP_WINDOW on the next line;
     * both must change together.
     */
    public static final String ACTIVITY_SCHEME_ATTENDANCE_POPUP_WINDOW = "https://qr.dingtalk.com/attendance/popup";
    private static final String SCHEME_ATTENDANCE_POPUP_WINDOW = "/attendance/popup";

    /**
     * ACTIVITY_SCHEME followed by the private SCHEME_FACE_RECOGNITION_FULL_SCREEN on the next
     * line.
     */
    public static final String ACTIVITY_SCHEME_FACE_RECOGNITION_FULL_SCREEN = "https://qr.dingtalk.com/attendance/face_detect";
    private static final String SCHEME_FACE_RECOGNITION_FULL_SCREEN = "/attendance/face_detect";

    /**
     * The key under which one of the four style ints is stored. The styles run from 1 to 4, so a
     * missing value read back as 0 matches none of them.
     */
    public static final String CALENDAR_WIDGET_STYLE = "calendar_widget_style";
    public static final int CALENDAR_WIDGET_STYLE_HALF_DAY = 1;
    public static final int CALENDAR_WIDGET_STYLE_ONE_DAY = 2;
    public static final int CALENDAR_WIDGET_STYLE_INTERVAL = 3;
    public static final int CALENDAR_WIDGET_STYLE_DATE_TIME = 4;

    public static final String EXTRA_NEW_UI = "EXTRA_NEW_UI";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_LATITUDE = "EXTRA_LATITUDE";
    public static final String EXTRA_LONGITUDE = "EXTRA_LONGITUDE";
    public static final String EXTRA_ZOOM_VALUE = "EXTRA_ZOOM_VALUE";
    public static final String EXTRA_MARKER_RADIUS = "EXTRA_MARKER_RADIUS";
    public static final String EXTRA_NEW_POI_SEARCH = "EXTRA_NEW_POI_SEARCH";
    public static final String EXTRA_EXTENSION = "EXTRA_EXTENSION";
    // 会场ID
    public static final String EXTRA_IM_CONVERSATION_ID = "EXTRA_IM_CONVERSATION_ID";
    public static final String EXTRA_IM_ORGID = "EXTRA_IM_ORGID";
    // 消息ID
    public static final String EXTRA_IM_MESSAGE_ID = "EXTRA_IM_MESSAGE_ID";
    // 消息内容
    public static final String EXTRA_IM_MESSAGE_CONTENT = "EXTRA_IM_MESSAGE_CONTENT";
    public static final String EXTRA_IM_MESSAGES_INFO = "EXTRA_IM_MESSAGES_INFO";
    // 会场名称
    public static final String EXTRA_IM_CONVERSATION_NAME = "EXTRA_IM_CONVERSATION_NAME";

    public static final String PICTURE_PATH_FROM_CAMERA = "picture_path_from_camera";
    public static final String ACTION_TAKE_PICTURE_FROM_CAMERA = "com.workapp.take.picture.from.camera";

    public static final String WEBVIEW_CACHE_DIR = "cache";

    /**
     * Equals the private ATTEND_SCHEME followed by ATTEND_HOME_PATH, written as one literal.
     */
    public static final String ATTEND_SCHEME_HOME = "https://attend.dingtalk.com/attend/index.html";

    /**
     * 预加载相关常量
     */
    public static final String ATTEND_PRELOAD_URL_REGEX_DEFAULT = "(?=.*?https://attend.dingtalk.com/attend/index.html{1,}).*((^(?!.*?#).*$)|(#/$)|(#/home$))";

    public static final String LWP_ATTEND_GET_HOMEPAGE_DEFAULT = "/r/Adaptor/ATCI/getHomePage";

    public static final String AUTO_CHECK_IN = "auto_check_in";
    public static final String TO_SESSION = "to_session";
    public static final String TO_PAGE = "to_page";
    public static final String TO_OA = "to_oa";

    public static final String BEACON_DETECT = "beacon_detect";

    public static final String EVENT_TYPE_EVENT_PUNCH_RESULT = "eventPunchResultEvent";

    public static final String INTENT_KEY_ATM_COMPONENT_PICKER_RESULT = "intent_key_atm_component_picker_result";

    public static final String INTENT_KEY_ATM_COMPONENT_CALLBACK_ID = "intent_key_atm_component_callback_id";


    public static final String INTENT_KEY_BLUETOOTH_CHECK_IN_FACE_RECOGNITION = "intent_key_check_in_face_recognition";

    public static final String INTENT_KEY_BLUETOOTH_CHECK_IN_FACE_WATERMARK = "intent_key_check_in_face_watermark";

    public static final String INTENT_KEY_BLE_POPUP_WINDOW_MOCK_RESULT = "intent_key_ble_popup_window_mock_result";

    public static final String INTENT_ACTION_BLE_POPUP_WINDOW_MOCK_RESULT = "intent_action_ble_popup_window_mock_result";

    public static final String INTENT_ACTION_ENABLE_LONGPRESS = "intent_action_enable_image_long_press";

    public static final String INTENT_ACTION_DISABLE_LONGPRESS = "intent_action_disable_image_long_press";

    public static final String INTENT_KEY_EXTRAS = "webview_extras";

    public static final String INTENT_KEY_CALLBACK_RESULT = "callback_result";

    public static final String INTENT_KEY_TARGET_PAGE = "target_page";

    public static final String FAST_CONFIG_HPM_VERSION_PREFERENCE_KEY = "FAST_CONFIG_HPM_VERSION_PREFERENCE_KEY";

    public static final String ACTION_BEACON_PICKER_RESULT = "action_beacon_picker_result";

    public static final String ACTION_FACE_MANAGER_RESULT = "action_face_manager_result";
    public static final String ACTION_PUNCH_MODE_PICKER_RESULT = "action_punch_mode_picker_result";

    public static final String INTENT_KEY_PRELOAD_SWITCH = "intent_key_preload_switch";
    public static final String INTENT_KEY_PRELOAD_MODEL = "intent_key_preload_model";

    public static final String PREF_KEY_ATTEND_PRELOAD_SWITCH = "pref_key_attend_preload_switch";
    public static final String PREF_KEY_ATTEND_PRELOAD_URL_REGEX = "pref_key_attend_preload_url_regex";
    public static final String PREF_KEY_ATTEND_PRELOAD_LWP = "pref_key_attend_preload_lwp";

    /**
     * Negative numbers kept as strings, so callers compare them with equals rather than
     * numerically.
     */
    public static final String PRELOAD_ERROR_CODE_INVALID_PARAMS = "-1";
    public static final String PRELOAD_ERROR_CODE_UNREGISTER_HANDLER = "-2";
    public static final String PRELOAD_ERROR_CODE_NO_SUCH_STATE = "-3";

    // 当前页面
    public static final String INTENT_KEY_CURRENT_URL = "intent_key_current_url";

    public static final String INTENT_KEY_PRELOAD_ID = "intent_key_preload_id";

    private static final String ATTEND_HOST = "attend.dingtalk.com";
    private static final String ATTEND_SCHEME = "https://attend.dingtalk.com";
    public static final String ATTEND_HOME_PATH = "/attend/index.html";


    public static final String RESOURCE_KEY = "resource";
    public static final String STATE_KEY = "state";

    // 轻应用离线包调试Webapp调试
    public static final String WEBVIEW_DEBUG_INFO_KEY = "WEBVIEW_DEBUG_INFO_KEY";
    public static final String WEBVIEW_DEBUG_SWITCH_KEY = "WEBVIEW_DEBUG_START_SWITCH_KEY";
    public static final String OFFLINE_WEBVIEW_DEBUG = "webview_debug";

    public static final String SEND_EVENT_NAME = "event_name";
    public static final String SEND_EVENT_DATA = "event_data";

    // tips
    public static final String CLOUDSETING_CHECKIN_TIPS_DISABLE = "oa_checkin_tips_disabled_android";

    public static final String CLOUDSETING_OLD_BEACON_DISABLE = "oa_old_beacon_disabled_android";

    public static final String POINT_BEACON_BIND = "beacon_bind";
    public static final String POINT_BEACON_QUERY_LIST = "beacon_query_list";
    public static final String POINT_BEACON_PERFORMANCE = "beacon_checkin_performance";
    public static final String SMARTWORK_DIMENSION_BEACON_CHECKIN = "beacon";
    public static final String POINT_FAST_PERFORMANCE = "fast_checkin_performance";
    public static final String SMARTWORK_DIMENSION_FAST_CHECKIN = "fast";
    public static final String POINT_ATTEND_PRELOAD = "attend_preload_performance";

    //RPC error code
    public static final String SMARTWORK_CHECKIN_ERRORCODE_SUCCESS = "000";

    //jsAPI error code
    public static final String SMARTWORK_BLE_FACE_POSE_ERROR_CODE_FAIL = "10001";

    //fast
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_UNKNOW = "101"; //未知错误
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_EXPIRED = "102";//时间过期
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_LOCATE = "103"; //定位错误
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_MATCH_WIFI = "104"; //没有匹配到wifi
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_MATCH_LOCATION = "105"; //没有匹配到位置
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_MATCH_LOCWIFI = "106"; //未在位置wifi范围内
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_RPC = "107";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_SERVER = "108";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_RPC_SUCCESS = "110";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_HAS_SET_MATCH_WIFI = "111";//已经设置WIFI匹配方案
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_MATCH_LOCATE_OUT_OF_RANGE = "112";//时间匹配但是Locate不匹配
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_LIST_SCHEDULE_RPC = "113";//查询排班信息超时
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_SCHEDULE_RESULT_CHECK_RPC = "114";//查询排班信息结果失败
    public static final String SMARTWORK_FAST_CHECKIN_ERRORCODE_FCPLAN_IS_RUNNING = "115";//排班方案计划正在执行中



    /**
     * Codes 121 to 125 pair in order with the beacon-fail message keys: atContext, location, rpc,
     * server, client.
     */
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_ATCONTEXT = "121";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_LOCATION = "122";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_RPC = "123";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_SERVER = "124";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORCODE_CLIENT = "125";

    /**
     * Argument values that name which prerequisite was off: location, beacon or bluetooth.
     */
    public static final String SMARTWORK_BEACON_CHECKIN_ARG_LOCATION_DISABLE = "location_disable";
    public static final String SMARTWORK_BEACON_CHECKIN_ARG_BEACON_DISABLE = "beacon_disable";
    public static final String SMARTWORK_BEACON_CHECKIN_ARG_BLUETOOTH_DISABLE = "bluetooth_disable";

    //Message
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_UNKNOW = "fast_fail_unknow";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_EXPIRED = "fast_fail_expired";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_LOCATE = "fast_fail_locate";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_MATCH_WIFI = "fast_fail_match_wifi";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_MATCH_LOCATION = "fast_fail_match_location";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_MATCH_LOCWIFI = "fast_fail_match_location_wifi";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_RPC = "fast_fail_rpc";
    public static final String SMARTWORK_FAST_CHECKIN_ERRORMSG_SERVER= "fast_fail_server";

    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_ATCONTEXT = "beacon_fail_atContext";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_LOCATION = "beacon_fail_location";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_RPC = "beacon_fail_rpc";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_SERVER = "beacon_fail_server";
    public static final String SMARTWORK_BEACON_CHECKIN_ERRORMSG_CLIENT = "beacon_fail_client";

    public static final String POINT_BEACON_UPLOAD = "beacon_upload";
    public static final String POINT_BEACON_UNSATISFIED = "beacon_unsatisfied";

    /**
     * Plain ints, unlike the string error codes above.
     */
    public static final int VIP_WARN_HPM_TRAFFIC = 1301;
    public static final int VIP_WARN_TIMES = 1302;

    public static final String FLOAT_CLICK_EVENT = "FLOAT_CLICK_EVENT";


    //CloudSetting
    public static final String CLOUDSETING_AUTO_CHECKIN_WIFI_SCAN_FORCE_ON = "oa_auto_checkin_wifi_scan_force_on";


    public static final String CONFIG_KEY_REPLACE_API_ENABLE_STICK_V451 = "replace_api_enable_stick_v451";

    public static final String CONFIG_KEY_QR_DINGTALK_HOST_ENABLE_V451 = "qr_host_enable_v451";

    // 白名单域名
    public static final String STICK_PAGE_TEST_WHITE_DOMAIN_KEY = "STICK_PAGE_TEST_WHITE_DOMAIN_KEY";

    /**
     * Ends with an empty page= parameter, so the page value is appended directly. Under URL query
     * rules, any '&' or '#' in that value must be encoded or it ends the parameter.
     */
    public static final String COMPONENT_H5_DRAGDROP_PRE = "dingtalk://dingtalkclient/action/open_mini_app?hybridType=online&miniAppId=111&ddMode=float&containerType=online&page=";
    /**
     * The pre host and release host for H5 components differ only by the "pre-" label.
     */
    public static final String COMPONENT_PRE_H5_DINGTALK = "https://pre-h5.dingtalk.com";
    public static final String COMPONENT_H5_DINGTALK = "https://h5.dingtalk.com";
    public static final String OPEN_FLUTTER__PRE = "dingtalk://dingtalkclient/page/flutter";




    /**
     * Component type strings are compared case-sensitively: "miniProgram" and "h5".
     */
    public static final String COMPONENT_TYPE_MINIAPP= "miniProgram";
    public static final String COMPONENT_TYPE_H5= "h5";

    public static final String MONITOR_POINT_READ_CHECKIN_TASK_FROM_DDOBJECT_CACHE = "mp_checkin_task_ddobject_cache";

    /**
     * Sentinel ids set to Long.MAX_VALUE, so a real app or agent id must stay below it to be told
     * apart from "invalid".
     */
    public final static long INVALID_APPID = Long.MAX_VALUE;
    public final static long INVALID_AGENTID = Long.MAX_VALUE;

    public static final String RUNTIME_APP_ERROR_INFO_KEY = "RUNTIME_APP_ERROR_INFO_KEY";

    /**
     * Differs from RUNTIME_APP_ERROR_INFO_KEY by its "_V2_" tail. Any key built by appending to it
     * also stays distinct from the first key.
     */
    public static final String RUNTIME_APP_ERROR_INFO_KEY_V2 = "RUNTIME_APP_ERROR_INFO_KEY_V2_";
    public static final String OFFLINE_DEBUG_SCRIPT_NAME = "index.js";
    public static final String OFFLINE_DEBUG_SCRIPT_DCONSOLE = "dconsole";
    /**
     * Kept as a string; the number is larger than Integer.MAX_VALUE, so parsing it needs a long.
     */
    public static final String OFFLINE_DEBUG_SCRIPT_APPID = "5000000002698426";
    public static final String OFFLINE_DEBUG_SCRIPT_UNI_NAMESPACE = "webview.debug";
    public static final String OFFLINE_DEBUG_SCRIPT_UNI_EVENTNAME = "local_resource";

    /**
     * Key names for the performance info map; the values are camelCase strings, not the constant
     * names.
     */
    public static final String PERFINFO_PREPARE_DOWNLOAD_COST = "prepareDownloadCost";

    public static final String PERFINFO_PREPARE_UNZIP_COST = "prepareUnZipCost";

    public static final String PERFINFO_PREPARE_START_TIME = "prepareStartTime";

    public static final String PERFINFO_PREPARE_APP_COST = "prepareAppCost";

    public static final String PERFINFO_PREPARE_NEED_DOWNLOAD = "prepareNeedDownload";

    public static final String PERFINFO_PREPARE_REQINFO_COST = "prepareReqInfoCost";

    public static final String PERFINFO_META_PACKAGE_NICK = "metaPackageNick";

    public static final String PERFINFO_META_APPX_PACKAGE_NICK = "metaAppxPackageNick";

    public static final String PERFINFO_META_PACKAGE_VERSION = "metaPackageVersion";

    public static final String PERFINFO_RENDER_FRAMEWORK_LOAD_COST = "renderFrameworkLoadCost";

    public static final String PERFINFO_WORKER_FRAMEWORK_LOAD_COST = "workerFrameworkLoadCost";

    public static final String PERFINFO_BIZREADY_COST = "bizReadyCost";
    public static final String PERFINFO_SNAPSHOT_SHOW_TIME = "snapshotShowTime";
    public static final String PERFINFO_APP_LOADED_COST = "appLoadedCost";
    public static final String PERFINFO_PAGE_LOADED_COST = "pageLoadedCost";


    public static final String CONFIG_KEY_ENABLE_INIT_WEEX_WHEN_LAUNCH_LIGHTAPP = "enable_init_weex_launch_lightapp";


    public static final String SETTING_KEY_UIC_ENV_DEV = "uic_env_dev";
    public static final String HPM_THRESHOLD = "hpm_threshold";

    public static final String STICK_PAGE_TEST_VERSION_PREFERENCE_KEY = "STICK_PAGE_TEST_VERSION_PREFERENCE_KEY";
    public static final String POINT_BLUETOOTH_STATE = "oa_cloud_bt_state";
    public static final String POINT_ENTER_BLUE_SCAN = "oa_cloud_attendance_enter_blue_scan";
    public static final String POINT_HOST_PUSH = "oa_cloud_attendance_host_push";
    /**
     * performance monitor
     */
    public static final String POINT_BLE_FACE_PERFORMANCE = "ble_face_performance";
    public static final String POINT_BLE_POP_WINDOW_EXPIRED = "ble_pop_window_expired";

    // 专属人脸检测拍照-需要中断签到
    public static final String ACTION_EXCLUSIVE_FACE_DETECT_SIGN_ABORT = "action_exclusive_face_detect_sign_abort";

    // 专属人脸检测拍照-异常行为解除后恢复签到
    public static final String ACTION_EXCLUSIVE_FACE_DETECT_SIGN_RECOVERY = "action_exclusive_face_detect_sign_recovery";

    public static final int USER_TYPE_ROBOT = 1;

    // 应用模块名
    public static final String MODULE_DT_FUNCTION = "dt_function";
    public static final String MODULE_SMARTWORK = "SmartWork";
    public static final String MODULE_SW = "SW";
    public static final String MODULE_SWORK = "swork";
    public static final String MODULE_STEP = "step";


    public static final String AUTOCHECKIN = "autoCheckIn";
    public static final String BIZ_TYPES_KEY = "bizTypes";
    public static final String UPLOAD_BIZ_TYPE_IM = "im";
    public static final String UPLOAD_BIZ_TYPE_ATTEND = "attendPic";
    public static final String UPLOAD_BIZ_TYPE_JSAPI = "jsapi";

    public static final String PREF_KEY_STEP_CONFIG_STATUS = "pref_key_step_config_status";

    // 取打卡时间
    public static final String INTENT_KEY_ATTENDANCE_TIME = "intent_key_attendance_time";

    public static final String INTENT_KEY_SHOW_SETTING = "intent_key_show_setting";

    public static final String LOCATION_FROM_SETTING_START = "location_from_setting_start";

    public static final String LOCATION_FROM_SETTING_END = "location_from_setting_end";



    /**
     * Four distinct resource states numbered 0 to 3.
     */
    public static final int PRELOAD_RESOURCE_STATE_INIT = 0;

    public static final int PRELOAD_RESOURCE_STATE_LOADING = 1;

    public static final int PRELOAD_RESOURCE_STATE_HAS_LOADED = 2;

    public static final int PRELOAD_RESOURCE_STATE_FAIL = 3;

    /**
     * PRELOAD_RESOURCE_NORMAL shares the value 0 with PRELOAD_RESOURCE_STATE_INIT, so a resource
     * kind and a state must not be compared against each other.
     */
    public static final int PRELOAD_RESOURCE_NORMAL = 0;

    public static final int PRELOAD_RESOURCE_LOCATION = 100;

    public static final int PRELOAD_APPID = 158;

    public static final int BIZTYPE_PRELOAD_ATTEND_HOMEPAGE = 0;


    public static final String SP_KEY_BLE_CHECK_CONFIRM_SILENT_TIME = "ble_check_confirm_silent_time";

    /**
     * Evaluates to 300000. The product is computed in int and widened to long, which holds at this
     * size.
     */
    public static final long BLE_CHECK_CONFIRM_DEFAULT_SILENT_TIME =  5 * 60 * 1000;

    public static final String SP_KEY_BLE_CHECK_CONFIRM_CANCEL_TIME = "ble_check_confirm_cancel_time";

    public static final String SP_KEY_BLE_CHECK_CONFIRM_CLEAR_CANCEL_TIME = "ble_check_confirm_clear_cancel_time";

    public static final String INTENT_KEY_CODE = "code";

    public static final String WEBVIEW_SEND_H5_EVENT = "webview_send_h5_event";

    static {
        // The four fixed paths are added in this order whatever the gray switch says, so they are
        // present even if the config step below fails.
        sAppLinkPathsList.add(APP_LINK_H5_PATH);
        sAppLinkPathsList.add(APP_LINK_H5_PAGE_LINK);
        sAppLinkPathsList.add(APP_LINK_ACTION_OPEN_MINI_PATH);
        sAppLinkPathsList.add(APP_LINK_INTERNAL_H5_PATH);
        // Gray gate evaluated once at class initialization; a later change in its result does not
        // add or remove paths.
        if (GrayUtil.checkAppLinkAppOpenReleaseOpen()) {
            // Added before the try block, so a failure while reading the config still leaves this
            // path in the list.
            sAppLinkPathsList.add(APP_LINK_APP_OPEN_PATH);
            try {
                // config maps a client version to extra app link paths
                String configStr = SwitchManager.getConfigStr(APPLINK_PATHS_KEY, "");
                // Logs the raw config string before parsing, so the log shows it even when parsing
                // then throws.
                AppLinkUtil.trace("sAppLinkPathsList.add configStr: ", configStr);
                // A null result from parsing skips the whole config step; only the five paths
                // added so far remain.
                JSONObject object = JsonUtils3.parseObject(configStr);
                if (object != null) {
                    Set<String> set = object.keySet();
                    // The client version is read once and reused for every key.
                    String ddApplicationVersion = MiniDXWidgetUtil.getDDApplicationVersion();
                    for (String s : set) {
                        // Each key is checked on its own, and only a result of exactly -1 adds
                        // that key's paths. With keys "A" and "B", where only "A" compares to -1,
                        // only A's array is appended. Paths from several matching keys go in the
                        // order keySet yields them.
                        if (-1 == StringHelper.compareVersion(ddApplicationVersion, s)) {
                            // The config value under the key must be a JSON array; a null array is
                            // ignored by addAppLinkPathsByConfig.
                            addAppLinkPathsByConfig(object.getJSONArray(s));
                        }
                    }
                }
                // Logs the final list so the fixed and config paths can be checked together.
                AppLinkUtil.trace("sAppLinkPathsList.add sAppLinkPathsList.toString: ", sAppLinkPathsList.toString());
            } catch (Throwable e) {
                AppLinkUtil.trace("sAppLinkPathsList.add error:", e.getMessage());
            }
        }
    }

    /**
     * Appends each element's string form in array order, with no check for duplicates already in
     * the list. A null array adds nothing, and so does an empty one. Only the static initializer
     * calls it.
     */
    private static void addAppLinkPathsByConfig(JSONArray array) {
        if (array != null) {
            // The size is read once. Each add copies the CopyOnWriteArrayList's backing array, so
            // n entries cost n copies.
            int size = array.size();
            for (int i = 0; i < size; i++) {
                sAppLinkPathsList.add(array.getString(i));
            }
        }
    }
}
