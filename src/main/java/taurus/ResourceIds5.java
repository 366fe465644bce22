/*
 * The app's resource ids (R) under the name ResourceIds5, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds5 {

    private ResourceIds5() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int contact_param_invalid = R.string.contact_param_invalid;
        public static final int contact_select_all_exced_limit = R.string.contact_select_all_exced_limit;
    }

    public static final class color {

        private color() {
        }

        public static final int contact_item_disable_overlay = R.color.contact_item_disable_overlay;
        public static final int taurusColorBlue = R.color.taurusColorBlue;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int contact_icon_dingtalk = R.drawable.contact_icon_dingtalk;
    }

    public static final class id {

        private id() {
        }

        public static final int cooperation_avatar = R.id.cooperation_avatar;
        public static final int cooperation_text = R.id.cooperation_text;
    }

    public static final class layout {

        private layout() {
        }

        public static final int view_contact_cooperation_item = R.layout.view_contact_cooperation_item;
        public static final int view_contact_item_container = R.layout.view_contact_item_container;
        public static final int view_contact_line_item = R.layout.view_contact_line_item;
    }

    public static final class string {

        private string() {
        }

        public static final int contact_select_disable_domain_select_tips = R.string.contact_select_disable_domain_select_tips;
        public static final int taurus_icon_friend_fill = R.string.taurus_icon_friend_fill;
    }
}
