/*
 * Central string and number constants for the runtime: broadcast action names, event topics,
 * intent extra keys, preference keys, request codes and sentinel values. Senders and receivers
 * must use the same constant. Changing a value breaks any code that still uses the old literal,
 * including preference keys already stored on existing installs. Constants are loosely grouped by
 * feature: location picking, auto attendance, beacon check-in, web view dialogs, background audio,
 * upload channels and group-type events.
 */
package taurus;

public class RuntimeKeys {

    public static final String ACTION_CRM_CLIENT_REFRESH = "action_crm_client_refresh";

    public static final String CREATE_CUSTOMER_SUCCESS_ACTION = "create_customer_success";
    public static final String LIGHT_APP_IM_ROBOT_CHANGE_ACTION = "light_app_im_robot_change";
    public static final String EVENT_CRM_CLIENT_REFRESH = "crm_client_refresh";
    public static final String EVENT_INTERNAL_CHANNEL_AUTH_RESULT = "internal_channel_auth_result";
    public static final String EVENT_IM_ROBOT_CHANGE = "im_robot_change";
    public static final String EVENT_CONFERENCE_LOCATION_CHANGED = "internal_ding_conference_location_changed";
    public static final String EVENT_CONFERENCE_DATE_CHANGED = "internal_ding_conference_date_changed";
    public static final String EVENT_PRIVACY_AGREEMENT = "internal_action_privacy_agreement";
    public static final String EVENT_HRM_LEAVE_JOB = "hrm_leaveJob";

    public static final String ACTION_DECORATE_MEDAL_CHANGE = "action_decorate_medal_change";
    public static final String LOCATION_HIDE_RIGHT_MENU = "location_hide_right_menu";
    /**
     * Generic extra key "data" used by several senders, so the extra's meaning depends on the
     * action it travels with.
     */
    public static final String EXTRA_DATA = "data";

    /**
     * FLAG_ENABLED is bit 0 (value 1), so flags can be combined with bitwise OR and tested with
     * AND; FLAG_NONE means no bits are set.
     */
    public static final int FLAG_NONE = 0x0;
    public static final int FLAG_ENABLED = 0x01 << 0;

    /**
     * Preference key; renaming it orphans the value already stored under the old name.
     */
    public static final String PREF_KEY_SMARTAPP_CACHE_DEV_OPTION = "pref_key_settings_developer_options_smartapp_cache";

    public static final String IDENTITY_FROM_JSAPI_CONTACT_ADD_USER = "identity_from_jsapi_contact_add_user_form";

    /**
     * Fully qualified action strings scoped to the runtimebase package, which keeps these
     * broadcasts distinct from the short action names above.
     */
    public static final String ACTION_AUTO_ATTENDANCE_UPLOADING = "com.alibaba.dingtalk.runtimebase.AUTO_ATTENDANCE_UPLOADING";
    public static final String ACTION_AUTO_ATTENDANCE_FAILED = "com.alibaba.dingtalk.runtimebase.AUTO_ATTENDANCE_FAILED";
    public static final String ACTION_AUTO_ATTENDANCE_SUCCESS = "com.alibaba.dingtalk.runtimebase.AUTO_ATTENDANCE_SUCCESS";
    /**
     * Stores the latest auto-attendance result; pairs with the three broadcast actions above.
     */
    public static final String PREF_KEY_AUTO_ATTENDANCE_RESULT = "pref_key_auto_attendance_result";
    
    public static final String EXTRA_SOURCE_FROM_LIGHT_APP_JS = "ding_source_from_light_app_js";

    public static final String ACTION_WORK_MOBILE_UPDATE = "com.alibaba.dingtalk.runtimebase.WORK_MOBILE_UPDATE";
    public static final String EXTRA_CARD_WORK_MOBILE = "ding_card_work_mobile";
    public static final String EXTRA_CARD_WORK_MOBILE_STATE_CODE = "ding_card_work_mobile_state_code";

    public static final String STICK_PAGE_UNIT = "stick_page_unit";

    public static final String LONGITUDE_EXTRA_KEY = "EXTRA_LONGITUDE";
    public static final String LATITUDE_EXTRA_KEY = "EXTRA_LATITUDE";

    public static final String CUSTOM_WEB_VIEW_DIALOG_LOGIC = "custom_web_view_dialog_logic";

    /**
     * Activity request codes; each must differ from the others used by the same activity, so that
     * a result handler such as handleActivityResult can tell the results apart.
     */
    public static final int REQUEST_CODE_1001 = 1001;
    public static final int REQUEST_CODE_1005 = 1005;
    public static final int REQUEST_CODE_1006 = 1006;
    public static final int REQUEST_CODE_1007 = 1007;
    public static final int REQUEST_CODE_1008 = 1008;

    public static final String EXTRA_RETURN_LOCATION_IMAGE = "return_location_image";

    public static final String ACTION_SHORTCUT_ADD = "shortcut_add";
    public static final String ACTION_SHORTCUT_CLICK = "shortcut_click";
    /**
     * Key with a short opaque name; use it exactly as spelled.
     */
    public static final String KEY_D0 = "d0";

    public static final String EXTRA_WEB_URL = "webUrl";

    public static final String EXTRA_CUSTOM_SHORTCUT_ID = "customShortcutId";

    public static final String EXTRA_MINI_APP_LAUNCH_SCENE = "mini_app_launch_scene";

    public static final String INTENT_KEY_ENV_FOR_PANEL = "intent_key_env_for_panel";

    public static final String EXTRA_IMMERSE_OPEN_AUTH_PAGE = "immerse_open_auth_page";

    public static final String ACTION_CLOSE_ALL_WEBVIEW_DIALOG = "close_all_webview_dialog";
    public static final String ACTION_WEBVIEW_DIALOG_MANUAL_CLOSE = "webview_dialog_manual_close";

    public static final String KEY_BEACON_CHECKIN_IS_OPEN = "beacon_checkin_is_open";

    public static final String LIGHTAPP_CHANNEL = "lightapp";

    public static final String PREF_KEY_SETTINGS_WEBVIEW_DEBUG = "pref_key_settings_webview_debug";

    public static final String ACTION_BACKGROUND_AUDIO_STOP = "action_background_audio_stop";
    public static final String ACTION_BACKGROUND_AUDIO_TOP = "action_background_audio_top";
    public static final String ACTION_BACKGROUND_AUDIO_HIDE = "action_background_audio_hide";

    public static final String KEY_RUNTIME_PAGE_ERROR_WARN_TYPE = "runtime_page_error_warn_type_key";

    /**
     * Two-value switch: 0 for off, 1 for on.
     */
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * 考勤打卡提醒
     */
    @Deprecated
    public static final String ACTION_CHECKIN_REMIND = "action_checkin_remind";
    /**
     * Deprecated keys that carry the corp ids and corp data for the check-in reminder action
     * above.
     */
    @Deprecated
    public static final String EXTRA_CHECKIN_REMIND_CORP_ID_ARRAY = "extra_checkin_remind_corpid_array";
    @Deprecated
    public static final String EXTRA_CHECKIN_REMIND_CORP_ARRAY = "extra_checkin_remind_corp_array";


    public static final String ACTION_CHECKIN_PRIVACY_DIALOG_SHOWED = "action_checkin_privacy_dialog_showed";


    /**
     * Channel names, each followed by the event names listed with it; a name must match on both
     * ends exactly, including case and dots.
     */
    public static final String CHANNEL_CSPACE_UPLOAD_FILE = "channel.cspace.uploadFile";
    public static final String EVENT_DID_PROGRESS_CHANGE = "didProgressChange";

    public static final String CHANNEL_CSPACE = "channel.cspace";
    public static final String EVENT_UPLOAD_ITEM_INFO_CHANGED = "uploadItemInfoChanged";

    public static final String EVENT_CHOOSE_DENTRY = "chooseDentry";

    // 团队类型 创建组
    public static final String CHANNEL_IM = "channel.im";
    public static final String EVENT_GROUP_TYPE_CHANGE = "groupTypeChange";
    public static final String EVENT_SELECT_GROUP_TYPE = "selectGroupType";

    public static final String ACTION_BEACON_MANUAL_CHECK_IN_LATER = "action_beacon_manual_check_in_later";
    public static final String ACTION_BEACON_UPDATE_ALARM_STATE = "action_beacon_update_alarm_state";
    public static final String PREF_KEY_BLE_CHECK_BEGINNER_GUIDE_V2 = "pref_key_ble_check_beginner_guide_v2";

    /**
     * Sentinel of -1 for an absent long value; it only works where real values are never negative.
     */
    public static final long NO_VALUE_LONG = -1;

    public static final String KEY_RENDER_MODE = "renderMode";
    /**
     * Value of KEY_RENDER_MODE that selects the "dx" render mode.
     */
    public static final String DX_RENDER_MODE_VALUE = "dx";



    public static final int REQUEST_CODE_12000 = 12000;

    /**
     * 创建快捷方式统计页面名称
     */
    public static final String PAGE_SHORTCUT_NAME = "Page_Shortcut";

    /**
     * 地址选择
     */
    public static final String EXTRA_LOCATION_IMAGE = "location_image";
    public static final String EXTRA_LOCATION_TEXT = "location_text";
    public static final String EXTRA_LOCATION_LATITUDE = "location_latitude";
    public static final String EXTRA_LOCATION_LONGITUDE = "location_longitude";
    public static final String EXTRA_LOCATION_SELECT_MARKER = "location_select_marker";
    public static final String EXTRA_LOCATION_CURRENT_MARKER = "location_current_marker";
    public static final String EXTRA_LOCATION_CENTER_MARKER = "location_center_marker";
    /**
     * Carries one of the LOCATION_FROM_* values below, so the picker knows which feature opened
     * it.
     */
    public static final String INTENT_KEY_LOCATION_FROM = "intent_key_location_from";
    /**
     * Intent key that carries a seed value to the opened screen.
     */
    public static final String INTENT_KEY_SEED = "intent_key_seed";
    public static final String INTENT_KEY_WEBVIEW_DIALOG_TYPE = "intent_key_webview_dialog_type";//启动 弹窗的类型
    // POIInfo
    public static final String ACTION_POI_INFO_V2 = "com.workapp.action.poi_info_v2";
    // 调用位置选取的来源
    public static final String LOCATION_FROM_DING_MEETING = "location_from_ding_meeting";//视频会议调用位置选取
    public static final String LOCATION_FROM_ATTENDANCE = "location_from_attendance";//考勤 调用位置选取

    /**
     * -1000 lies outside the valid latitude range (-90 to 90) and longitude range (-180 to 180),
     * so it can never be mistaken for a real coordinate.
     */
    public static final double INVALID_LATITUDE = -1000;
    public static final double INVALID_LONGITUDE = -1000;

    public static final String KEY_NAV_WEBVIEW_FROM_MODEL = "nav_webview_from_model";
    /**
     * Value stored under KEY_NAV_WEBVIEW_FROM_MODEL.
     */
    public static final int NAV_WEBVIEW_FROM_MODEL_VALUE = 1;
}
