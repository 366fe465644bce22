/*
 * The app's resource ids (R) under the name AppResources13, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources13 {

    private AppResources13() {
    }

    public static final class Color {

        private Color() {
        }

        public static final int color_3296FA = R.color.color_3296FA;
        public static final int textColorPrimary = R.color.textColorPrimary;
        public static final int windowBackground = R.color.windowBackground;
    }

    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int bg_ripple_line_left = R.drawable.bg_ripple_line_left;
        public static final int border_blue_radius = R.drawable.border_blue_radius;
        public static final int common_btn = R.drawable.common_btn;
        public static final int divider_contact_home_fragment = R.drawable.divider_contact_home_fragment;
        public static final int svg_icon_lock_line = R.drawable.svg_icon_lock_line;
    }

    public static final class Id {

        private Id() {
        }

        public static final int allOrgName = R.id.allOrgName;
        public static final int avatar = R.id.avatar;
        public static final int cooperation_avatar = R.id.cooperation_avatar;
        public static final int cooperation_text = R.id.cooperation_text;
        public static final int icon_arrow = R.id.icon_arrow;
        public static final int item_unit = R.id.item_unit;
        public static final int iv_checked = R.id.iv_checked;
        public static final int line_avatar = R.id.line_avatar;
        public static final int ll_content = R.id.ll_content;
        public static final int name = R.id.name;
        public static final int orgName = R.id.orgName;
        public static final int rel_left = R.id.rel_left;
        public static final int tv_applyMsg = R.id.tv_applyMsg;
        public static final int tv_domainTag = R.id.tv_domainTag;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_orgName = R.id.tv_orgName;
        public static final int tv_readed = R.id.tv_readed;
        public static final int tv_receive = R.id.tv_receive;
        public static final int tv_statusDesc = R.id.tv_statusDesc;
        public static final int unit = R.id.unit;
        public static final int view_divider = R.id.view_divider;
        public static final int view_line1 = R.id.view_line1;
        public static final int view_line2 = R.id.view_line2;
        public static final int view_radius = R.id.view_radius;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int btn_blocked = R.id.btn_blocked;
        public static final int btn_blocked_tip = R.id.btn_blocked_tip;
        public static final int btn_go_notification = R.id.btn_go_notification;
        public static final int btn_share_phone = R.id.btn_share_phone;
        public static final int btn_share_phone_tip = R.id.btn_share_phone_tip;
        public static final int btn_special_attention_message = R.id.btn_special_attention_message;
        public static final int fragment_container = R.id.fragment_container;
        public static final int item_accept_new_msg = R.id.item_accept_new_msg;
        public static final int item_accept_new_msg_switch = R.id.item_accept_new_msg_switch;
        public static final int item_notification_help = R.id.item_notification_help;
        public static final int ll_notification_opened = R.id.ll_notification_opened;
        public static final int ll_root = R.id.ll_root;
        public static final int progress_loading_view = R.id.progress_loading_view;
        public static final int recyclerView = R.id.recyclerView;
        public static final int recycler_view = R.id.recycler_view;
        public static final int tv_back = R.id.tv_back;
        public static final int tv_emptyMsg = R.id.tv_emptyMsg;
        public static final int tv_go_notification_hint = R.id.tv_go_notification_hint;
        public static final int tv_item_accept_new_msg = R.id.tv_item_accept_new_msg;
        public static final int tv_notification_help_tip = R.id.tv_notification_help_tip;
        public static final int tv_top = R.id.tv_top;
        public static final int viewEmpty = R.id.viewEmpty;
    }

    public static final class Layout {

        private Layout() {
        }

        public static final int item_contact_org_result = R.layout.item_contact_org_result;
        public static final int item_contact_unit = R.layout.item_contact_unit;
        public static final int item_department_view = R.layout.item_department_view;
        public static final int item_line_contact_new = R.layout.item_line_contact_new;
        public static final int item_new_contact_req = R.layout.item_new_contact_req;
        public static final int item_org_search = R.layout.item_org_search;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int activity_album = R.layout.activity_album;
        public static final int activity_common = R.layout.activity_common;
        public static final int activity_cross_org_search_result = R.layout.activity_cross_org_search_result;
        public static final int activity_new_contact_list = R.layout.activity_new_contact_list;
        public static final int activity_new_msg_notification = R.layout.activity_new_msg_notification;
        public static final int activity_organization_list = R.layout.activity_organization_list;
        public static final int activity_privacy_setting = R.layout.activity_privacy_setting;
        public static final int view_action_bar_left = R.layout.view_action_bar_left;
        public static final int view_empty_mine_contact = R.layout.view_empty_mine_contact;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int call_up = R.string.call_up;
        public static final int cancel = R.string.cancel;
        public static final int clear_away = R.string.clear_away;
        public static final int common_setting_privacy = R.string.common_setting_privacy;
        public static final int contact_accept = R.string.contact_accept;
        public static final int contact_add_success = R.string.contact_add_success;
        public static final int contact_addition = R.string.contact_addition;
        public static final int contact_applyed_tip = R.string.contact_applyed_tip;
        public static final int contact_confirm_accept = R.string.contact_confirm_accept;
        public static final int contact_domain_tag = R.string.contact_domain_tag;
        public static final int contact_new_list_title = R.string.contact_new_list_title;
        public static final int contact_remove = R.string.contact_remove;
        public static final int contact_remove_msg = R.string.contact_remove_msg;
        public static final int contact_remove_success = R.string.contact_remove_success;
        public static final int enable_show_share = R.string.enable_show_share;
        public static final int mine_contact_apply_empty = R.string.mine_contact_apply_empty;
        public static final int mine_new_message_notification = R.string.mine_new_message_notification;
        public static final int new_msg_close = R.string.new_msg_close;
        public static final int notification_item_help = R.string.notification_item_help;
        public static final int org_search_title = R.string.org_search_title;
        public static final int picture_choose_big_size_error = R.string.picture_choose_big_size_error;
        public static final int profile_param_error = R.string.profile_param_error;
        public static final int system_notification_open = R.string.system_notification_open;
        public static final int tab_contact = R.string.tab_contact;
        public static final int taurus_user_know_tips = R.string.taurus_user_know_tips;
        public static final int taurus_v2_icon_phoneanswer_fill = R.string.taurus_v2_icon_phoneanswer_fill;
        public static final int user_about_has_version = R.string.user_about_has_version;
        public static final int user_cancel = R.string.user_cancel;
        public static final int user_common = R.string.user_common;
        public static final int user_feedback = R.string.user_feedback;
        public static final int user_open_auto_landscape = R.string.user_open_auto_landscape;
        public static final int user_sure = R.string.user_sure;
    }

    public static final class color {

        private color() {
        }

        public static final int taurusColorDarkTrans65 = R.color.taurusColorDarkTrans65;
        public static final int textColorPrimary = R.color.textColorPrimary;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int setting_item_title_text_size = R.dimen.setting_item_title_text_size;
        public static final int taurusFont_content_footnote_text = R.dimen.taurusFont_content_footnote_text;
    }

    public static final class id {

        private id() {
        }

        public static final int about = R.id.about;
        public static final int account_common = R.id.account_common;
        public static final int account_privacy = R.id.account_privacy;
        public static final int account_security = R.id.account_security;
        public static final int businessCardView = R.id.businessCardView;
        public static final int concern_title = R.id.concern_title;
        public static final int container = R.id.container;
        public static final int feedback = R.id.feedback;
        public static final int icon_view = R.id.icon_view;
        public static final int ll_setting_group = R.id.ll_setting_group;
        public static final int new_message_notification = R.id.new_message_notification;
        public static final int settings_share = R.id.settings_share;
        public static final int status_has_concern = R.id.status_has_concern;
        public static final int title_view = R.id.title_view;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_preview_avatar = R.layout.activity_preview_avatar;
        public static final int dynamic_item_tag_group = R.layout.dynamic_item_tag_group;
        public static final int fragment_mine = R.layout.fragment_mine;
        public static final int view_recent_contact = R.layout.view_recent_contact;
        public static final int view_recent_contact_first = R.layout.view_recent_contact_first;
    }

    public static final class string {

        private string() {
        }

        public static final int contact_feature_business_stripline_tree_enabled = R.string.contact_feature_business_stripline_tree_enabled;
        public static final int contact_feature_division_enabled = R.string.contact_feature_division_enabled;
        public static final int contact_feature_stripline_enabled = R.string.contact_feature_stripline_enabled;
        public static final int im_enable_cors_interaction = R.string.im_enable_cors_interaction;
        public static final int im_enable_cors_interaction_ultimate = R.string.im_enable_cors_interaction_ultimate;
        public static final int item_concern_cancel_success = R.string.item_concern_cancel_success;
        public static final int item_concern_success = R.string.item_concern_success;
        public static final int save_error = R.string.save_error;
        public static final int save_success = R.string.save_success;
        public static final int taurus_user_delete_user_name = R.string.taurus_user_delete_user_name;
        public static final int taurus_user_not_exist_user_name = R.string.taurus_user_not_exist_user_name;
        public static final int user_add_block_tips = R.string.user_add_block_tips;
        public static final int user_cancel = R.string.user_cancel;
        public static final int user_confirm = R.string.user_confirm;
    }
}
