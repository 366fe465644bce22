/*
 * Declares only public string constants that name feature switches and black or white lists, with
 * no methods or state; they fit the plain string key parameters of the lookup methods in
 * SwitchManager.
 */
package com.alibaba.lightapp.runtime.feature;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it;
 * after changing a value, rebuild every module that uses the field, or it keeps reading the old
 * string.
 */
@SuppressWarnings("unused")
public class RuntimeLemonKeys {

    /**
     * Field prefixes vary (KEY_, FEATURE_, LEMON_SETTING_KEY_, GRAY_) but all hold plain strings.
     * The prefix means nothing to the compiler. The SwitchManager method that reads a key decides
     * what is passed with it when no plugin is registered: true from isFeatureOpen(key), false
     * from isGrayOpen(key).
     */
    public final static String KEY_MINI_APP_RESPOND_GLOBAL_ENV_CHANGED = "mini_app_respond_global_env_changed";

    public final static String KEY_MINI_APP_OPENLINK_H5_WHITE = "mini_app_openlink_h5_white_4.7.5.x";

    public final static String LEMON_SETTING_KEY_ENABLE_GRAY_UC_CORE_V2_93_V1 = "enable_gray_uc_core_v2_93_v1";

    public final static String KEY_MINI_APP_METAQUERY_WITH_SOURCE = "mini_app_metaquery_with_source";

    public final static String KEY_MINI_APP_FETCH_ORGLIST_FROM_OA = "mini_app_fetch_orglist_from_oa";

    public final static String KEY_MINI_APP_WEEX_BROADCAST_INTERCEPT = "mini_app_475X_intercept_weex_broadcast";

    public final static String FEATURE_ENABLE_MINIAPPACTIVITY_DESTORY_HIDEKEYBOARD = "mini_app_enable_471X_miniAppActivity_destory_hidekeyboard";
    public final static String KEY_CLOSE_MINIAPP_BYJSAPI_HIDE_KEYBOARD = "mini_app_close_app_byjsapi_hidekeyboard_4710x";

    public final static String FEATURE_ENABLE_MINIAPP_I18N_471X = "mini_app_enable_miniapp_i18n_471x";

    public final static String FEATURE_ENABLE_MINIAPP_NEW_ERRORPAGE = "mini_app_enable_miniapp_new_errorpage_471x";

    public final static String FEATURE_ENABLE_JSAPI_OPENLINK_SCHEME_RETURN_RESULT = "mini_app_enable_471X_jsapi_openlink_scheme_return_result";

    public final static String KEY_MINI_REQUEST_PART_COOKIE_WHITELIST = "506x_mini_request_part_cookie_whitelist";

    public final static String KEY_ENABLE_ONE_PLUGIN_ONE_SUBSCRIBER = "mini_app_one_plugin_one_subscriber";

    public final static String KEY_ENABLE_ACTION_SHEET_CANCEL_CALLBACK = "enable_action_sheet_cancel_callback";

    public final static String KEY_MINIAPP_COOKIE_APPKEY = "miniapp_cookie_appkey_enabled";

    /**
     * Unlike the whole keys around it, this value and the next end with an underscore, so they
     * read as the start of a key that gets more text appended before a lookup.
     */
    public final static String KEY_ENABLE_MAIN_TASK_PREFIX = "mini_app_main_task_";
    public final static String KEY_ENABLE_SW_ERROR_RELOAD_PREFIX = "mini_app_worker_error_reload_";

    /**
     * A deprecated field keeps its own value. The similarly named field below holds a different
     * string, so moving a caller to it makes the caller read a different entry, not the same entry
     * under a new name.
     */
    @Deprecated
    public final static String KEY_SNAPSHOT_BLACKLIST = "511x_snapshot_blacklist_android";

    public static final String KEY_6016X_SNAPSHOT_BLACKLIST = "6016x_snapshot_blacklist_android";

    @Deprecated
    public final static String KEY_USE_OLD_HTTP_COOKIE = "5112x_use_old_http_cookie_android";

    public final static String KEY_6315X_USE_OLD_HTTP_COOKIE = "6315x_use_old_http_cookie_android";

    public final static String KEY_IDE_SYNC_LAUNCHEAPP = "android_miniapp_ide_sync_launcherapp_4710x";

    public final static String KEY_HYBRID_SCHEME_WHITELIST = "android_scheme_whitelist_4710x";

    public final static String KEY_HYBRID_TINY_TRACK_BLACK_LIST = "tiny_track_black_list";
    public final static String KEY_HYBRID_TINY_TRACK_WHITE_LIST_FOR_DDMODE = "tiny_track_white_list_for_ddmode";

    public final static String KEY_REVERT_DOMAIN_WHITE_LIST = "5119_revert_local_domain_whitelist_android";

    public static final String GRAY_518X_SAMPLE_100_PERF_MOTU = "ga_518x_sample_100_perf_motu_android";

    /**
     * The same holds for both deprecated cookie keys here: KEY_6325X_HTTP_COOKIE_PART_DOMAIN after
     * them is a separate string, so each constant addresses its own entry.
     */
    @Deprecated
    public final static String KEY_6315X_HTTP_COOKIE_PART_DOMAIN = "6315x_http_cookie_part_domain_android";

    @Deprecated
    public final static String KEY_6325X_DISABLE_HTTP_COOKIE_PART_VALUE = "6315x_dis_http_cookie_part_value_android";

    public final static String KEY_6325X_HTTP_COOKIE_PART_DOMAIN = "6325x_http_cookie_part_domain_android";

    public final static String FEATURE_ENABLE_SW_ERROR_RELOAD_MINI_APP = "mini_app_enable_475X_worker_reload";

    public final static String KEY_ATTEND_MAPPING_COMMON = "g_attend_mini_mapping_common";

    public static final String KEY_ARIVER_API_INVOKE_PENDING_LIMIT = "ga_4717x_ariver_api_pending_limit";

    /**
     * 免登状态预加载白名单
     */
    public static final String KEY_608X_MW_PRELOAD_WHITELIST = "608x_mw_preload_whitelist_android";

    public static final String KEY_TAB_APP_CENTER_APPEND_SOURCE_PARAMS = "android_tab_app_center_append_source_params_v479";
    /**
     * mini widget 快照的黑名单
     */
    public static final String KEY_MINI_WIDGET_SNAPSHOT_BLACKLIST = "470_mini_widget_snapshot_blacklist";
    /**
     * mini widget 预加载白名单
     */
    @Deprecated
    public static final String KEY_MINI_WIDGET_PRELOAD_WHITELIST = "4726x_mini_widget_preload_whitelist";

    public static final String KEY_OPT_WEEX_AUTH_IAMGE_URL = "opt_weex_auth_image_url";

    public static final String KEY_ENABLE_MINI_APP_ACT_FIX_THEME = "enable_mini_app_fix_theme";

    public static final String KEY_ENABLE_CALENDAR_ACT_FIX_THEME = "enable_calendar_act_fix_theme";

    public static final String KEY_ENABLE_LOCALRES_FILETYPE_EXT = "mini_app_enable_localres_filetype_ext_v4710x";
}
