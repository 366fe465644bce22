/*
 * The app's resource ids (R) under the name TeleconfR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class TeleconfR {

    private TeleconfR() {
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int ui_common_gray1_color = R.color.ui_common_gray1_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
    }

    public static final class Ids {

        private Ids() {
        }

        public static final int conf_back_btn = R.id.conf_back_btn;
        public static final int ll_container = R.id.ll_container;
        public static final int scroll_view = R.id.scroll_view;
    }

    public static final class Layouts {

        private Layouts() {
        }

        public static final int teleconf_fragment_debug = R.layout.teleconf_fragment_debug;
    }

    public static final class TeleAttrs {

        private TeleAttrs() {
        }

        public static final int tele_ui_attr_common_gray1_color = R.attr.tele_ui_attr_common_gray1_color;
        public static final int tele_ui_attr_common_white1_color = R.attr.tele_ui_attr_common_white1_color;
    }

    public static final class string {

        private string() {
        }

        public static final int and_conf_voip_state_incoming_invite_ext = R.string.and_conf_voip_state_incoming_invite_ext;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_conf_group_join_tips = R.string.dt_conf_group_join_tips;
        public static final int dt_conf_pstn_state_incoming_invite = R.string.dt_conf_pstn_state_incoming_invite;
        public static final int dt_conf_void_ding_tip = R.string.dt_conf_void_ding_tip;
        public static final int dt_conference_join_title = R.string.dt_conference_join_title;
    }
}
