/*
 * The app's resource ids (R) under the name AppResources6, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources6 {

    private AppResources6() {
    }

    public static final class AppDrawableIds {

        private AppDrawableIds() {
        }

        public static final int conf_share_copy_icon = R.drawable.conf_share_copy_icon;
    }

    public static final class AppStringIds {

        private AppStringIds() {
        }

        public static final int df_conf_notify_setting = R.string.df_conf_notify_setting;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_conf_battery_opt_tips = R.string.dt_conf_battery_opt_tips;
        public static final int dt_conf_share_conf_to_card = R.string.dt_conf_share_conf_to_card;
        public static final int dt_conf_share_conf_to_copy = R.string.dt_conf_share_conf_to_copy;
        public static final int dt_conf_share_conf_to_copy_toast = R.string.dt_conf_share_conf_to_copy_toast;
        public static final int dt_conf_share_conf_to_qq = R.string.dt_conf_share_conf_to_qq;
        public static final int dt_conf_share_conf_to_sms = R.string.dt_conf_share_conf_to_sms;
        public static final int dt_conf_share_conf_to_weixin = R.string.dt_conf_share_conf_to_weixin;
        public static final int dt_conference_nav_to_settings = R.string.dt_conference_nav_to_settings;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int permission_reason_item_margin_top = R.dimen.permission_reason_item_margin_top;
    }

    public static final class id {

        private id() {
        }

        public static final int tv_des = R.id.tv_des;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_permission = R.layout.activity_permission;
        public static final int permission_request_reason_view = R.layout.permission_request_reason_view;
    }

    public static final class string {

        private string() {
        }

        public static final int default_language = R.string.default_language;
        public static final int default_system_language = R.string.default_system_language;
        public static final int enable_multi_language_switch = R.string.enable_multi_language_switch;
        public static final int language_to_show_key = R.string.language_to_show_key;
        public static final int supported_language_codes = R.string.supported_language_codes;
        public static final int taurus_language_show_key = R.string.taurus_language_show_key;
        public static final int taurus_utils_agree = R.string.taurus_utils_agree;
    }
}
