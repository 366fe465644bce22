/*
 * The app's resource ids (R) under the name ResourceIds, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class AnimIds {

        private AnimIds() {
        }

        public static final int dialog_alpha_out = R.anim.dialog_alpha_out;
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_transparent_cell_bg_color = R.color.ui_common_transparent_cell_bg_color;
    }

    public static final class DialogHeaderIds {

        private DialogHeaderIds() {
        }

        public static final int dialog_header_input = R.id.dialog_header_input;
        public static final int dialog_header_message = R.id.dialog_header_message;
        public static final int dialog_header_title = R.id.dialog_header_title;
        public static final int dt_btn_first = R.id.dt_btn_first;
        public static final int dt_btn_fourth = R.id.dt_btn_fourth;
        public static final int dt_btn_second = R.id.dt_btn_second;
        public static final int dt_btn_third = R.id.dt_btn_third;
        public static final int expand_container = R.id.expand_container;
        public static final int expand_title_indicator = R.id.expand_title_indicator;
        public static final int icon = R.id.icon;
        public static final int icon_biz = R.id.icon_biz;
        public static final int icon_close = R.id.icon_close;
        public static final int layout_container = R.id.layout_container;
        public static final int ll_expand_item_container = R.id.ll_expand_item_container;
        public static final int ll_expand_item_more = R.id.ll_expand_item_more;
        public static final int ll_expand_item_view_list = R.id.ll_expand_item_view_list;
        public static final int ll_expand_layout = R.id.ll_expand_layout;
        public static final int tv_biz_type = R.id.tv_biz_type;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_expand_title = R.id.tv_expand_title;
        public static final int tv_sub_biz_type = R.id.tv_sub_biz_type;
        public static final int tv_tag = R.id.tv_tag;
        public static final int tv_title = R.id.tv_title;
        public static final int view_split = R.id.view_split;
    }

    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int dp12 = R.dimen.dp12;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp32 = R.dimen.dp32;
        public static final int dp50 = R.dimen.dp50;
        public static final int dp8 = R.dimen.dp8;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int _ui_private_float_window_layout = R.layout._ui_private_float_window_layout;
        public static final int _ui_private_float_window_notification_item_view = R.layout._ui_private_float_window_notification_item_view;
        public static final int activity_teleconf_permission_grant = R.layout.activity_teleconf_permission_grant;
        public static final int activity_teleconf_record_detail_pad = R.layout.activity_teleconf_record_detail_pad;
        public static final int activity_teleconf_record_detail_v2 = R.layout.activity_teleconf_record_detail_v2;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int dt_conference_call_permission = R.string.dt_conference_call_permission;
        public static final int encrypt_max_file_size_dialog_cancel = R.string.encrypt_max_file_size_dialog_cancel;
        public static final int encrypt_max_file_size_dialog_confirm = R.string.encrypt_max_file_size_dialog_confirm;
        public static final int encrypt_max_file_size_dialog_message = R.string.encrypt_max_file_size_dialog_message;
        public static final int icon_XDS_downarrow = R.string.icon_XDS_downarrow;
        public static final int icon_XDS_uparrow = R.string.icon_XDS_uparrow;
        public static final int icon_wd_finish = R.string.icon_wd_finish;
        public static final int im_msg_encrypt_fail = R.string.im_msg_encrypt_fail;
        public static final int im_msg_file_upload_failed = R.string.im_msg_file_upload_failed;
        public static final int im_msg_send_invalid_conv = R.string.im_msg_send_invalid_conv;
        public static final int im_msg_send_invalid_message = R.string.im_msg_send_invalid_message;
        public static final int im_send_cspace_file_server_exception = R.string.im_send_cspace_file_server_exception;
        public static final int video_has_no_cover_pic = R.string.video_has_no_cover_pic;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int agree_and_grant = R.id.agree_and_grant;
        public static final int cancel = R.id.cancel;
        public static final int content = R.id.content;
        public static final int granted_layout = R.id.granted_layout;
        public static final int modify_permission = R.id.modify_permission;
        public static final int ungranted_layout = R.id.ungranted_layout;
    }

    public static final class color {

        private color() {
        }

        public static final int text_color_black = R.color.text_color_black;
        public static final int text_color_blue = R.color.text_color_blue;
        public static final int text_color_gray = R.color.text_color_gray;
        public static final int ui_common_level6_base_color = R.color.ui_common_level6_base_color;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int notification_icon_small = R.drawable.notification_icon_small;
    }

    public static final class id {

        private id() {
        }

        public static final int conversation_setting_quit_plugin = R.id.conversation_setting_quit_plugin;
        public static final int fl_item_root = R.id.fl_item_root;
        public static final int session_content_tv = R.id.session_content_tv;
        public static final int session_gmt = R.id.session_gmt;
        public static final int session_icon = R.id.session_icon;
        public static final int session_item = R.id.session_item;
        public static final int session_title = R.id.session_title;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_quit_disable_tip_plugin = R.id.tv_quit_disable_tip_plugin;
        public static final int v_divider = R.id.v_divider;
    }

    public static final class layout {

        private layout() {
        }

        public static final int _ui_private_common_dialog_list_item_layout = R.layout._ui_private_common_dialog_list_item_layout;
        public static final int con_setting_menu_item_quit = R.layout.con_setting_menu_item_quit;
        public static final int im_adapter_special_focus = R.layout.im_adapter_special_focus;
    }

    public static final class string {

        private string() {
        }

        public static final int cancel = R.string.cancel;
        public static final int conversation_quit = R.string.conversation_quit;
        public static final int conversation_quit_ing = R.string.conversation_quit_ing;
        public static final int conversation_quit_tip = R.string.conversation_quit_tip;
        public static final int conversation_transmit = R.string.conversation_transmit;
        public static final int conversation_transmit_error = R.string.conversation_transmit_error;
        public static final int conversation_transmit_success = R.string.conversation_transmit_success;
        public static final int dt_attachment_type_chat_record = R.string.dt_attachment_type_chat_record;
        public static final int dt_conv_settings_robot_desc = R.string.dt_conv_settings_robot_desc;
        public static final int dt_im_lst_msg_tip_common_video = R.string.dt_im_lst_msg_tip_common_video;
        public static final int dt_im_trans_to_multiple_namecard_tip = R.string.dt_im_trans_to_multiple_namecard_tip;
        public static final int dt_intelligence_group_assistant = R.string.dt_intelligence_group_assistant;
        public static final int dt_lst_msg_tip_error = R.string.dt_lst_msg_tip_error;
        public static final int dt_operation_failed_try_later = R.string.dt_operation_failed_try_later;
        public static final int dt_robot_count = R.string.dt_robot_count;
        public static final int dt_robot_not_added = R.string.dt_robot_not_added;
        public static final int external_group_type_tips_more = R.string.external_group_type_tips_more;
        public static final int im_external_group_owner_quit_tips = R.string.im_external_group_owner_quit_tips;
        public static final int im_special_focus_space_file_update_title = R.string.im_special_focus_space_file_update_title;
        public static final int im_strict_group_setting_quit_tips = R.string.im_strict_group_setting_quit_tips;
        public static final int lst_msg_tip_file = R.string.lst_msg_tip_file;
        public static final int lst_msg_tip_gis = R.string.lst_msg_tip_gis;
        public static final int lst_msg_tip_group_announce = R.string.lst_msg_tip_group_announce;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
        public static final int lst_msg_tip_share = R.string.lst_msg_tip_share;
        public static final int lst_msg_tip_voice = R.string.lst_msg_tip_voice;
        public static final int organization_or_unit_group_intro_url = R.string.organization_or_unit_group_intro_url;
        public static final int robot_management_path = R.string.robot_management_path;
        public static final int sure = R.string.sure;
    }

    public static final class style {

        private style() {
        }

        public static final int DtTheme_DTUI_Widget_Dialog_Alert = R.style.DtTheme_DTUI_Widget_Dialog_Alert;
        public static final int DtTheme_Widget_Dialog_Alert_ThemeCompat = R.style.DtTheme_Widget_Dialog_Alert_ThemeCompat;
    }
}
