/*
 * Shared keys and values for the work statistics feature: intent extra names and the values stored
 * under them, result and request codes, preference and config keys, a page URL template and
 * display labels. Senders and receivers must use the same constant for the same extra or
 * preference, or lookups will miss.
 */
package taurus;

public class WorkStatConstants {
    public static final String FROM_WORK_STAT = "from_work_stat";
    public static final String INTENT_KEY_APP_ID = "intent_key_app_id";
    public static final String INTENT_KEY_AGENT_ID = "intent_key_agent_id";
    public static final String INTENT_KEY_TRANSFER_TYPE = "intent_key_transfer_type";
    /**
     * The values that can be stored under the extra named by INTENT_KEY_TRANSFER_TYPE.
     */
    public static final String TRANSFER_TYPE_NOTIFICATION = "transfer_type_notification";
    public static final String TRANSFER_TYPE_SHORTCUT = "transfer_type_shortcut";
    public static final String TRANSFER_TYPE_CUSTOM_SHORTCUT = "transfer_type_custom_shortcut";

    public static final long SHORTCUT_VERSION_CODE = 158;
    /**
     * Both result codes are negative and differ from each other, so a receiver can tell them
     * apart.
     */
    public static final int RESULT_CANCELLED = -8;
    public static final int RESULT_ERROR = -4;

    public static final int REQUEST_CODE_SELECT = 2;
    public static final String PREF_PERMISSION_KEY = "pref_permission_key";
    /**
     * Flag values are stored as text, so "true" is written and compared as this string.
     */
    public static final String TRUE_VALUE = "1";
    public static final String GLOBAL_SCOPE = "GLOBAL";
    public static final String PREF_KEY_SHOW_MARKET_INFO = "pref_key_is_show_market_info";
    /**
     * H5请求退出工作统计webview
     */
    public static final String EXIT_WORK_STAT_WEBVIEW = "exit_work_stat_webview";

    /**
     * 考勤打卡开关
     */
    public static final String CONFIG_KEY_SHORTCUT_ENABLE = "config_key_shortcut_enable_v451";

    /**
     * 裸打卡url
     */
    public static final String ATTEND_FLASHCHECK_URL = "https://attend.vendor.example/attend/index.html?corpId=$CORPID$&showmenu=false&dd_share=false&dd_progress=false&dd_web_timestamp=1483623237051.809&&swtrace=oa_cloud_attendance_flashcheck_to_home";
    /**
     * The extra key under which an organisation id is passed.
     */
    public static final String ORG_ID = "orgId";
    public static final String ACTION_SWITCH_OA = "action_switch_oa";
    public static final String TEXT_FIRST = "工作";
    public static final String TEXT_SECOND = "微应用";
    public static final String TEXT_THIRD = "工作台";
}
