/*
 * Holds static final constants only, with no behavior: string keys for upgrade data and a
 * push-setting guide, four upgrade state codes, and a package name paired with its app id.
 */
package taurus;

public class AppConstants2 {

    public static final String EMAS_HOST_KEY = "sp_key_emas_host";


    /**
     * The four upgrade states are distinct ints from 0 to 3, so a state can be stored as a plain
     * int and compared with ==.
     */
    public static final int UPGRADE_STATE_NONE = 0;
    public static final int UPGRADE_STATE_PENDING = 1;
    public static final int UPGRADE_STATE_ACCEPTED = 2;
    public static final int UPGRADE_STATE_SHOWN = 3;

    public static final String EXCLUSIVE_PKG_XPN_SETTING_GUIDE_STEP_KEY = "PREF_KEY_EXCLUSIVE_PKG_XPN_SETTING_GUIDE_STEP";

    public static final String EXCLUSIVE_PKG_XPN_SETTING_GUIDE_SHOWN_KEY = "PREF_KEY_EXCLUSIVE_PKG_XPN_SETTING_GUIDE_SHOWN";

    public static final String EXCLUSIVE_PKG_XPN_SETTING_GUIDE_SHOWED_TIME_KEY = "PREF_KEY_EXCLUSIVE_PKG_XPN_SETTING_GUIDE_SHOWED_TIME";

    public static final String ECO_PACKAGE_NAME = "com.alibaba.android.rimet.eco";
    public static final long ECO_APP_ID = 99586001;

    public static final String UPGRADE_DATA_KEY = "pref_key_expcg_upgrade_data";

    /**
     * 更新上次用户拒绝时间
     */
    public static final String UPGRADE_LAST_DECLINE_TIME_KEY = "pref_key_expcg_upgrade_last_decline_time";

    public static final String UPGRADE_IM_BANNER_CLOSE_TIME_KEY = "pref_key_expcg_upgrade_im_banner_close_time";
}
