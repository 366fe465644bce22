/*
 * Gathers shared constants: four state codes from 0 to 3, lookup keys, slot names, broadcast
 * action strings and tag strings. There is no logic, so each value matters only as the exact text
 * or number that other code compares.
 */
package taurus;

public class RealmConstants {

    /**
     * The four state codes are consecutive from 0 to 3, so a stored int outside that range matches
     * none of them.
     */
    public final static int STATE_DEFAULT = 0;

    public final static int STATE_ACTIVE = 1;

    public final static int STATE_PENDING = 2;

    public final static int STATE_CLOSED = 3;

    public final static String APP_ID = "13000304";

    public final static String JS_API_KEY = "jsApi";

    public static final String HOOK_ID_KEY = "hookId";

    public static final String EXCLUSIVE_NAMESPACE = "exclusive";

    public static final String HOME_TOP_SLOT = "home_top";
    public static final String HOME_MORE_SLOT = "home_more";
    public static final String HOME_TAB_SLOT = "home_tab";
    /**
     * The two config-update actions use different strings, one in intent_action_ style and one
     * dotted. A receiver filtering on one does not get broadcasts sent with the other.
     */
    public static final String ACTION_SHORTCUT_CONFIG_UPDATE = "intent_action_shortcut_config_update";
    public static final String ACTION_CONFIG_UPDATE = "exclusive.config.update";

    public static final String REALM_SPLASH = "realm_splash";

    public final static String TRAIL_TIPS_KEY = "exclusive_trail_tips";
    public final static String TRAIL_TIPS_CLOSED_KEY = "exclusive_trail_tips_closed";

    public final static String ACTION_TRAIL_TIP_UPDATE = "action_trail_tip_update";
    /**
     * These tags are only whole-string constants here; no code in this class splits or builds
     * them, so they must be compared exactly as written.
     */
    public final static String TAG_3_1 = "$3$1$$";
    public final static String TAG_3_2 = "$3$2$$";
    public final static String TAG_3_3 = "$3$3$$";
    public final static String TAG_3_4 = "$3$4$$";
    public final static String TAG_3_5 = "$3$5$$";
    public final static String TAG_DINGDOC = "$1$0$dingdoc$";

    public final static String TAG_3_7 = "$3$7$$";

    public final static String TAG_3_8 = "$3$8$$";

    public final static String TAG_3_9 = "$3$9$$";

    public final static String TAG_3_11 = "$3$11$$";

    public final static String TAG_SCAN_CARD = "$2$4$scanCard$";
    public final static String TAG_ADD_CUSTOMER = "$2$4$addCustomer$";

    public final static String MORE_SUFFIX = "@MORE";

    //企业logo
    public static final String ORG_LOGO_KEY = "org_logo";

    public static final String DARK_LOGO_BAR_MID = "dark_logo_bar_mid";

    /**
     * The value includes the single quotes as part of the string, unlike DARK_LOGO_BAR_MID, so it
     * matches only text that contains those quotes.
     */
    public static final String WHITE_LOGO_CIRCLE_MID = "'white_logo_circle_mid'";

    public static final String DARK_LOGO_CIRCLE_MID = "'dark_logo_circle_mid'";

    public static final String ACTION_REALM_UPDATE = "action_realm_update";

    public final static String ACTION_REALM_APP_UPDATE = "action_realm_app_update";


    public final static String ORG_ID_KEY = "org_id";


    public final static String TYPE_KEY = "type";

    public final static String REFRESH_KEY = "refresh";

    /**
     * A third config-related action, distinct from ACTION_CONFIG_UPDATE and
     * ACTION_SHORTCUT_CONFIG_UPDATE only by its exact string.
     */
    public static final String ACTION_REALM_CONFIG_UPDATE = "intent_action_realm_config_update";
}
