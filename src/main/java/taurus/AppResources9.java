/*
 * The app's resource ids (R) under the name AppResources9, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources9 {

    private AppResources9() {
    }

    public static final class Dimen {

        private Dimen() {
        }

        public static final int dp10 = R.dimen.dp10;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp2 = R.dimen.dp2;
        public static final int dp6 = R.dimen.dp6;
    }

    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int conf_setting_pad_dialog_height = R.dimen.conf_setting_pad_dialog_height;
        public static final int conf_setting_pad_dialog_width = R.dimen.conf_setting_pad_dialog_width;
    }

    public static final class Dimens {

        private Dimens() {
        }

        public static final int conf_circle_dot_indicator_radius = R.dimen.conf_circle_dot_indicator_radius;
        public static final int conf_menu_dialog_indicator_item_size = R.dimen.conf_menu_dialog_indicator_item_size;
        public static final int conf_menu_dialog_indicator_selected_item_size = R.dimen.conf_menu_dialog_indicator_selected_item_size;
        public static final int conf_menu_dialog_recycler_item_height = R.dimen.conf_menu_dialog_recycler_item_height;
        public static final int conf_menu_dialog_recycler_padding = R.dimen.conf_menu_dialog_recycler_padding;
    }

    public static final class Id {

        private Id() {
        }

        public static final int apply = R.id.apply;
        public static final int avatar = R.id.avatar;
        public static final int beautify_back = R.id.beautify_back;
        public static final int beautify_list_pager = R.id.beautify_list_pager;
        public static final int beautify_list_tab = R.id.beautify_list_tab;
        public static final int beautify_panel_list = R.id.beautify_panel_list;
        public static final int beautify_param_reset = R.id.beautify_param_reset;
        public static final int beautify_param_seekBar = R.id.beautify_param_seekBar;
        public static final int beautify_preview_host = R.id.beautify_preview_host;
        public static final int bg_icon = R.id.bg_icon;
        public static final int caller_avatar = R.id.caller_avatar;
        public static final int cell_divider = R.id.cell_divider;
        public static final int collaborative_share_info = R.id.collaborative_share_info;
        public static final int conf_app_share_list = R.id.conf_app_share_list;
        public static final int conf_bottom_sheet_item_content = R.id.conf_bottom_sheet_item_content;
        public static final int conf_bottom_sheet_item_decor_text = R.id.conf_bottom_sheet_item_decor_text;
        public static final int conf_bottom_sheet_item_footnote = R.id.conf_bottom_sheet_item_footnote;
        public static final int conf_bottom_sheet_item_reddot = R.id.conf_bottom_sheet_item_reddot;
        public static final int conf_member_group_help_flag = R.id.conf_member_group_help_flag;
        public static final int conf_member_group_section_action = R.id.conf_member_group_section_action;
        public static final int conf_member_group_section_icon = R.id.conf_member_group_section_icon;
        public static final int conf_member_group_section_title = R.id.conf_member_group_section_title;
        public static final int conf_member_group_user_avatar = R.id.conf_member_group_user_avatar;
        public static final int conf_member_group_user_name = R.id.conf_member_group_user_name;
        public static final int conf_member_group_user_tag = R.id.conf_member_group_user_tag;
        public static final int conf_member_section_expand = R.id.conf_member_section_expand;
        public static final int conf_member_section_expand_icon = R.id.conf_member_section_expand_icon;
        public static final int conf_member_section_title = R.id.conf_member_section_title;
        public static final int conf_share_cancel = R.id.conf_share_cancel;
        public static final int conf_share_item_icon_font = R.id.conf_share_item_icon_font;
        public static final int conf_share_item_icon_image = R.id.conf_share_item_icon_image;
        public static final int conf_share_item_text = R.id.conf_share_item_text;
        public static final int conf_share_list = R.id.conf_share_list;
        public static final int conf_share_msg = R.id.conf_share_msg;
        public static final int conf_share_msg_layout = R.id.conf_share_msg_layout;
        public static final int conf_subtitle_close = R.id.conf_subtitle_close;
        public static final int conf_subtitle_content = R.id.conf_subtitle_content;
        public static final int conf_subtitle_empty = R.id.conf_subtitle_empty;
        public static final int conf_subtitle_item = R.id.conf_subtitle_item;
        public static final int conf_subtitle_list = R.id.conf_subtitle_list;
        public static final int conf_subtitle_setting = R.id.conf_subtitle_setting;
        public static final int conf_subtitle_settings = R.id.conf_subtitle_settings;
        public static final int conf_system_share_list = R.id.conf_system_share_list;
        public static final int delete_icon = R.id.delete_icon;
        public static final int download_icon = R.id.download_icon;
        public static final int iconfont_card_container = R.id.iconfont_card_container;
        public static final int img_close = R.id.img_close;
        public static final int iv_collaborative_thumb = R.id.iv_collaborative_thumb;
        public static final int kickout_option_checkbox = R.id.kickout_option_checkbox;
        public static final int layout_root = R.id.layout_root;
        public static final int ll_four_grid = R.id.ll_four_grid;
        public static final int ll_indicator = R.id.ll_indicator;
        public static final int ll_nine_grid = R.id.ll_nine_grid;
        public static final int ll_pip = R.id.ll_pip;
        public static final int ll_speaker = R.id.ll_speaker;
        public static final int loading = R.id.loading;
        public static final int lyt_conf_member_list_item_view = R.id.lyt_conf_member_list_item_view;
        public static final int mask_layout = R.id.mask_layout;
        public static final int nick = R.id.nick;
        public static final int normal_card_container = R.id.normal_card_container;
        public static final int recycler_view_member_operate = R.id.recycler_view_member_operate;
        public static final int reject = R.id.reject;
        public static final int rl_work_number = R.id.rl_work_number;
        public static final int rv_list_action = R.id.rv_list_action;
        public static final int section_action = R.id.section_action;
        public static final int share_tab_bottom_sheet_cancel = R.id.share_tab_bottom_sheet_cancel;
        public static final int share_tab_bottom_sheet_share_doc = R.id.share_tab_bottom_sheet_share_doc;
        public static final int share_tab_bottom_sheet_share_doc_red_dot = R.id.share_tab_bottom_sheet_share_doc_red_dot;
        public static final int share_tab_bottom_sheet_share_screen = R.id.share_tab_bottom_sheet_share_screen;
        public static final int tele_vb_card_pos_tag_key = R.id.tele_vb_card_pos_tag_key;
        public static final int tool_tip_action = R.id.tool_tip_action;
        public static final int tool_tip_close = R.id.tool_tip_close;
        public static final int tool_tip_layout = R.id.tool_tip_layout;
        public static final int tool_tip_text = R.id.tool_tip_text;
        public static final int tv_caller_company = R.id.tv_caller_company;
        public static final int tv_caller_information = R.id.tv_caller_information;
        public static final int tv_caller_labels = R.id.tv_caller_labels;
        public static final int tv_caller_nick = R.id.tv_caller_nick;
        public static final int tv_caller_position = R.id.tv_caller_position;
        public static final int tv_caller_title = R.id.tv_caller_title;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_conf_subtitle = R.id.tv_conf_subtitle;
        public static final int tv_conf_subtitle_user_nick = R.id.tv_conf_subtitle_user_nick;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_contact_header = R.id.tv_contact_header;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_operate_item = R.id.tv_operate_item;
        public static final int tv_share_doc = R.id.tv_share_doc;
        public static final int tv_share_screen = R.id.tv_share_screen;
        public static final int tv_split = R.id.tv_split;
        public static final int tv_text = R.id.tv_text;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title = R.id.tv_title;
        public static final int txt_conf_share_conf_code = R.id.txt_conf_share_conf_code;
        public static final int txt_conf_share_conf_title = R.id.txt_conf_share_conf_title;
        public static final int v_divider_line = R.id.v_divider_line;
        public static final int vg_card_center_iconfont = R.id.vg_card_center_iconfont;
        public static final int view_atmosphere_list = R.id.view_atmosphere_list;
        public static final int view_emotion_list = R.id.view_emotion_list;
        public static final int view_hand_up = R.id.view_hand_up;
        public static final int view_leave = R.id.view_leave;
        public static final int view_pager_menu = R.id.view_pager_menu;
        public static final int view_split = R.id.view_split;
    }

    public static final class Layout {

        private Layout() {
        }

        public static final int _ui_tool_tip_view = R.layout._ui_tool_tip_view;
    }

    public static final class Layout2 {

        private Layout2() {
        }

        public static final int dialog_conf_member_operate_pad = R.layout.dialog_conf_member_operate_pad;
        public static final int dialog_share_pad = R.layout.dialog_share_pad;
        public static final int dialog_switch_layout_pad = R.layout.dialog_switch_layout_pad;
        public static final int fragment_tele_beautify = R.layout.fragment_tele_beautify;
        public static final int fragment_tele_beautify_panel_list = R.layout.fragment_tele_beautify_panel_list;
        public static final int fragment_tele_conf_share_tab_bottom_sheet = R.layout.fragment_tele_conf_share_tab_bottom_sheet;
        public static final int item_video_conf_subtitle = R.layout.item_video_conf_subtitle;
        public static final int layout_conf_float_view_phone_calling = R.layout.layout_conf_float_view_phone_calling;
        public static final int layout_conf_float_view_user_card_v3 = R.layout.layout_conf_float_view_user_card_v3;
        public static final int layout_conf_member_kickout_tip = R.layout.layout_conf_member_kickout_tip;
        public static final int layout_conf_member_operate_pad_item = R.layout.layout_conf_member_operate_pad_item;
        public static final int layout_conf_member_section = R.layout.layout_conf_member_section;
        public static final int layout_conf_menu_dialog = R.layout.layout_conf_menu_dialog;
        public static final int layout_conf_share_dialog = R.layout.layout_conf_share_dialog;
        public static final int layout_conf_share_dialog_v3 = R.layout.layout_conf_share_dialog_v3;
        public static final int layout_conf_share_item = R.layout.layout_conf_share_item;
        public static final int layout_member_group_section = R.layout.layout_member_group_section;
        public static final int layout_member_group_user = R.layout.layout_member_group_user;
        public static final int layout_mozi_member_list_item_waiting_user = R.layout.layout_mozi_member_list_item_waiting_user;
        public static final int layout_tele_tool_tip_action = R.layout.layout_tele_tool_tip_action;
        public static final int tele_layout_vg_dividing_line_card_item = R.layout.tele_layout_vg_dividing_line_card_item;
        public static final int tele_layout_vg_iconfont_card_item = R.layout.tele_layout_vg_iconfont_card_item;
        public static final int tele_layout_vg_normal_card_item = R.layout.tele_layout_vg_normal_card_item;
        public static final int tele_ui_confirm_dialog = R.layout.tele_ui_confirm_dialog;
        public static final int tele_ui_dialog_multi_action = R.layout.tele_ui_dialog_multi_action;
        public static final int tele_ui_item_multi_action_grid = R.layout.tele_ui_item_multi_action_grid;
        public static final int tele_ui_item_multi_action_list = R.layout.tele_ui_item_multi_action_list;
        public static final int view_collaborative_item = R.layout.view_collaborative_item;
        public static final int view_tele_chat_panel = R.layout.view_tele_chat_panel;
        public static final int view_tele_video_conf_subtitle_list = R.layout.view_tele_video_conf_subtitle_list;
    }

    public static final class Strings {

        private Strings() {
        }

        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_conf_switch_9grid_device_warn_tips = R.string.dt_conf_switch_9grid_device_warn_tips;
        public static final int dt_conf_switch_9grid_force = R.string.dt_conf_switch_9grid_force;
        public static final int dt_conf_switch_view_mode_toast = R.string.dt_conf_switch_view_mode_toast;
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] ConstraintHeightListView = R.styleable.ConstraintHeightListView;
        public static final int ConstraintHeightListView_bottomLeftRadius = R.styleable.ConstraintHeightListView_bottomLeftRadius;
        public static final int ConstraintHeightListView_bottomRightRadius = R.styleable.ConstraintHeightListView_bottomRightRadius;
        public static final int ConstraintHeightListView_cornerRadius = R.styleable.ConstraintHeightListView_cornerRadius;
        public static final int ConstraintHeightListView_maxHeight = R.styleable.ConstraintHeightListView_maxHeight;
        public static final int ConstraintHeightListView_topLeftRadius = R.styleable.ConstraintHeightListView_topLeftRadius;
        public static final int ConstraintHeightListView_topRightRadius = R.styleable.ConstraintHeightListView_topRightRadius;
        public static final int[] DotsProgressBar = R.styleable.DotsProgressBar;
        public static final int DotsProgressBar_dotBgColor = R.styleable.DotsProgressBar_dotBgColor;
        public static final int DotsProgressBar_dotColor = R.styleable.DotsProgressBar_dotColor;
        public static final int DotsProgressBar_dotMargin = R.styleable.DotsProgressBar_dotMargin;
        public static final int DotsProgressBar_dotOrientation = R.styleable.DotsProgressBar_dotOrientation;
        public static final int DotsProgressBar_dotRadius = R.styleable.DotsProgressBar_dotRadius;
        public static final int DotsProgressBar_dotVertical = R.styleable.DotsProgressBar_dotVertical;
        public static final int TeleTheme_tele_ui_dotColor = R.styleable.TeleTheme_tele_ui_dotColor;
        public static final int[] TextHintSeekBar = R.styleable.TextHintSeekBar;
        public static final int TextHintSeekBar_hintTextColor = R.styleable.TextHintSeekBar_hintTextColor;
        public static final int TextHintSeekBar_hintTextSize = R.styleable.TextHintSeekBar_hintTextSize;
    }

    public static final class Styleables {

        private Styleables() {
        }

        public static final int[] SlashIconFontView = R.styleable.SlashIconFontView;
        public static final int SlashIconFontView_show_slash = R.styleable.SlashIconFontView_show_slash;
        public static final int SlashIconFontView_show_slash_selected = R.styleable.SlashIconFontView_show_slash_selected;
        public static final int SlashIconFontView_slash_color = R.styleable.SlashIconFontView_slash_color;
        public static final int SlashIconFontView_slash_offset = R.styleable.SlashIconFontView_slash_offset;
    }

    public static final class UiAttrs {

        private UiAttrs() {
        }

        public static final int tele_ui_attr_common_level1_base = R.attr.tele_ui_attr_common_level1_base;
        public static final int tele_ui_attr_common_level2_base = R.attr.tele_ui_attr_common_level2_base;
        public static final int tele_ui_attr_common_level3_base = R.attr.tele_ui_attr_common_level3_base;
        public static final int tele_ui_attr_common_level4_base = R.attr.tele_ui_attr_common_level4_base;
        public static final int tele_ui_attr_shape_view_pager_dots = R.attr.tele_ui_attr_shape_view_pager_dots;
    }

    public static final class UiColors {

        private UiColors() {
        }

        public static final int C2 = R.color.C2;
        public static final int conf_blue1_color = R.color.conf_blue1_color;
        public static final int conf_divider_line = R.color.conf_divider_line;
        public static final int conf_member_list_tag_border_gray = R.color.conf_member_list_tag_border_gray;
        public static final int conf_member_list_tag_border_green = R.color.conf_member_list_tag_border_green;
        public static final int conf_member_list_tag_text_gray = R.color.conf_member_list_tag_text_gray;
        public static final int conf_member_list_tag_text_green = R.color.conf_member_list_tag_text_green;
        public static final int conf_red_dot_background = R.color.conf_red_dot_background;
        public static final int conf_tip_popup_bg_color_dark = R.color.conf_tip_popup_bg_color_dark;
        public static final int conf_tip_popup_shadow_color_dark = R.color.conf_tip_popup_shadow_color_dark;
        public static final int conf_transparent = R.color.conf_transparent;
        public static final int tele_ui_common_level1_base_dark = R.color.tele_ui_common_level1_base_dark;
        public static final int tele_ui_common_level3_base_dark = R.color.tele_ui_common_level3_base_dark;
        public static final int text_color_blue = R.color.text_color_blue;
        public static final int text_color_green = R.color.text_color_green;
        public static final int text_color_red = R.color.text_color_red;
        public static final int text_color_white = R.color.text_color_white;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_fg_color = R.color.ui_common_fg_color;
        public static final int ui_common_gray1_color = R.color.ui_common_gray1_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int white = R.color.white;
    }

    public static final class UiDrawables {

        private UiDrawables() {
        }

        public static final int _ui_private_bg_dialog_input = R.drawable._ui_private_bg_dialog_input;
        public static final int bg_tele_chat_bar = R.drawable.bg_tele_chat_bar;
        public static final int bg_tele_chat_state_view = R.drawable.bg_tele_chat_state_view;
        public static final int bg_tele_danmaku_item_view = R.drawable.bg_tele_danmaku_item_view;
        public static final int conf_corner_top_radius_white_bg = R.drawable.conf_corner_top_radius_white_bg;
        public static final int conf_intro_icon_for_normal = R.drawable.conf_intro_icon_for_normal;
        public static final int conf_pager_dot = R.drawable.conf_pager_dot;
        public static final int conf_projection_waring = R.drawable.conf_projection_waring;
        public static final int conf_share_copy_icon = R.drawable.conf_share_copy_icon;
        public static final int ding_card_download_hint_icon = R.drawable.ding_card_download_hint_icon;
        public static final int ding_card_upload_hint_icon = R.drawable.ding_card_upload_hint_icon;
        public static final int dt_conf_cooperate_doc = R.drawable.dt_conf_cooperate_doc;
        public static final int icon_atmosphere_666 = R.drawable.icon_atmosphere_666;
        public static final int icon_atmosphere_clap = R.drawable.icon_atmosphere_clap;
        public static final int icon_atmosphere_like = R.drawable.icon_atmosphere_like;
        public static final int icon_atmosphere_love = R.drawable.icon_atmosphere_love;
        public static final int icon_hands_up = R.drawable.icon_hands_up;
        public static final int icon_leave = R.drawable.icon_leave;
        public static final int mozi_conf_share_icon = R.drawable.mozi_conf_share_icon;
        public static final int tele_ui_bg_collaborative_item_view = R.drawable.tele_ui_bg_collaborative_item_view;
        public static final int tele_ui_bg_conf_menu_dialog_pad = R.drawable.tele_ui_bg_conf_menu_dialog_pad;
        public static final int tele_ui_bg_conf_menu_dialog_phone = R.drawable.tele_ui_bg_conf_menu_dialog_phone;
        public static final int tele_ui_bg_conf_menu_indicator_item_v2 = R.drawable.tele_ui_bg_conf_menu_indicator_item_v2;
        public static final int tele_ui_bg_conf_setting_pad_dialog = R.drawable.tele_ui_bg_conf_setting_pad_dialog;
        public static final int tele_ui_bg_dialog_input = R.drawable.tele_ui_bg_dialog_input;
        public static final int video_conf_intro_icon = R.drawable.video_conf_intro_icon;
        public static final int video_conf_projection = R.drawable.video_conf_projection;
        public static final int video_conf_upgrade_intro_icon = R.drawable.video_conf_upgrade_intro_icon;
    }

    public static final class UiIds {

        private UiIds() {
        }

        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_red_point = R.id.iv_red_point;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_danmaku_input = R.id.tv_danmaku_input;
        public static final int tv_emotion_input = R.id.tv_emotion_input;
    }

    public static final class UiLayouts {

        private UiLayouts() {
        }

        public static final int view_tele_chat_bar = R.layout.view_tele_chat_bar;
        public static final int view_tele_chat_state = R.layout.view_tele_chat_state;
        public static final int view_tele_danmaku_item_view = R.layout.view_tele_danmaku_item_view;
    }

    public static final class anim {

        private anim() {
        }

        public static final int conf_redpacktes_alpha_in = R.anim.conf_redpacktes_alpha_in;
    }

    public static final class attr {

        private attr() {
        }

        public static final int tele_ui_attr_line_hard_color = R.attr.tele_ui_attr_line_hard_color;
    }

    public static final class color {

        private color() {
        }

        public static final int conf_blue1_color = R.color.conf_blue1_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_white5_color = R.color.ui_common_white5_color;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int dp10 = R.dimen.dp10;
        public static final int dp16 = R.dimen.dp16;
        public static final int dp2 = R.dimen.dp2;
        public static final int dp6 = R.dimen.dp6;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_menu_item_selector = R.drawable.bg_menu_item_selector;
        public static final int bg_running_controller_top_corner_drawable_v2 = R.drawable.bg_running_controller_top_corner_drawable_v2;
        public static final int icon_hands_up = R.drawable.icon_hands_up;
        public static final int icon_leave = R.drawable.icon_leave;
        public static final int tele_ui_bg_conf_privilege_description_page_top_bar = R.drawable.tele_ui_bg_conf_privilege_description_page_top_bar;
        public static final int tele_ui_bg_general_privilege_guide = R.drawable.tele_ui_bg_general_privilege_guide;
        public static final int tele_ui_bg_shape_controller_top_corner = R.drawable.tele_ui_bg_shape_controller_top_corner;
        public static final int teleconf_bg_bottom_sheet_top_corner_white = R.drawable.teleconf_bg_bottom_sheet_top_corner_white;
    }

    public static final class id {

        private id() {
        }

        public static final int apply = R.id.apply;
        public static final int apply_speak_bottom_sheet_agree = R.id.apply_speak_bottom_sheet_agree;
        public static final int apply_speak_bottom_sheet_cancel = R.id.apply_speak_bottom_sheet_cancel;
        public static final int apply_speak_bottom_sheet_reject = R.id.apply_speak_bottom_sheet_reject;
        public static final int avatar = R.id.avatar;
        public static final int beautify_panel_list = R.id.beautify_panel_list;
        public static final int btn_right_text = R.id.btn_right_text;
        public static final int cancel = R.id.cancel;
        public static final int cell_divider = R.id.cell_divider;
        public static final int conf_manage_invite = R.id.conf_manage_invite;
        public static final int conf_member_list_item_action_mute = R.id.conf_member_list_item_action_mute;
        public static final int conf_member_list_item_avatar = R.id.conf_member_list_item_avatar;
        public static final int conf_member_list_item_more = R.id.conf_member_list_item_more;
        public static final int conf_member_list_item_name = R.id.conf_member_list_item_name;
        public static final int conf_member_list_item_status_list = R.id.conf_member_list_item_status_list;
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int content_layout = R.id.content_layout;
        public static final int default_anchor = R.id.default_anchor;
        public static final int divider = R.id.divider;
        public static final int extra_action = R.id.extra_action;
        public static final int icon = R.id.icon;
        public static final int item_left_icon = R.id.item_left_icon;
        public static final int item_name = R.id.item_name;
        public static final int item_right_icon = R.id.item_right_icon;
        public static final int item_tip = R.id.item_tip;
        public static final int iv_chat_state = R.id.iv_chat_state;
        public static final int list_view = R.id.list_view;
        public static final int lyt_conf_member_list_item_view = R.id.lyt_conf_member_list_item_view;
        public static final int name = R.id.name;
        public static final int nick = R.id.nick;
        public static final int privilege_guide_action = R.id.privilege_guide_action;
        public static final int privilege_guide_action_arrow = R.id.privilege_guide_action_arrow;
        public static final int privilege_guide_message = R.id.privilege_guide_message;
        public static final int reject = R.id.reject;
        public static final int running_conf_list = R.id.running_conf_list;
        public static final int start_classroom = R.id.start_classroom;
        public static final int start_live = R.id.start_live;
        public static final int tele_conf_door_guard_control_accept = R.id.tele_conf_door_guard_control_accept;
        public static final int tele_conf_door_guard_control_accept_text = R.id.tele_conf_door_guard_control_accept_text;
        public static final int tele_conf_door_guard_control_reject = R.id.tele_conf_door_guard_control_reject;
        public static final int tele_conf_door_guard_control_reject_text = R.id.tele_conf_door_guard_control_reject_text;
        public static final int tip_content = R.id.tip_content;
        public static final int title = R.id.title;
        public static final int tv_tip_title_1 = R.id.tv_tip_title_1;
        public static final int tv_tips = R.id.tv_tips;
    }

    public static final class layout {

        private layout() {
        }

        public static final int fragment_tele_beautify_panel_list = R.layout.fragment_tele_beautify_panel_list;
        public static final int fragment_tele_conf_apply_speak_bottom_sheet = R.layout.fragment_tele_conf_apply_speak_bottom_sheet;
        public static final int layout_conf_video_home_start_live_dialog = R.layout.layout_conf_video_home_start_live_dialog;
        public static final int layout_item_list_menu = R.layout.layout_item_list_menu;
        public static final int layout_item_menu_dialog = R.layout.layout_item_menu_dialog;
        public static final int layout_menu_dialog = R.layout.layout_menu_dialog;
        public static final int layout_mozi_member_list_item_apply_speak = R.layout.layout_mozi_member_list_item_apply_speak;
        public static final int layout_mozi_member_list_item_v2 = R.layout.layout_mozi_member_list_item_v2;
        public static final int layout_tele_general_privilege_guide = R.layout.layout_tele_general_privilege_guide;
        public static final int tele_ui_teleconf_more_settings_privilege_description_top_bar = R.layout.tele_ui_teleconf_more_settings_privilege_description_top_bar;
        public static final int tele_vb_custom_dialog = R.layout.tele_vb_custom_dialog;
        public static final int teleconf_door_guard_control_btns = R.layout.teleconf_door_guard_control_btns;
        public static final int teleconf_fragment_bottom_sheet_container = R.layout.teleconf_fragment_bottom_sheet_container;
    }

    public static final class raw {

        private raw() {
        }

        public static final int incoming = R.raw.incoming;
    }

    public static final class ringtone {

        private ringtone() {
        }

        public static final int audio_error = R.raw.audio_error;
    }

    public static final class string {

        private string() {
        }

        public static final int TL_dropdown_16 = R.string.TL_dropdown_16;
        public static final int TL_dropright_16 = R.string.TL_dropright_16;
        public static final int TL_gallery_24 = R.string.TL_gallery_24;
        public static final int TL_grid_24 = R.string.TL_grid_24;
        public static final int TL_headphones_24 = R.string.TL_headphones_24;
        public static final int TL_meeting_new_dingtalk_48 = R.string.TL_meeting_new_dingtalk_48;
        public static final int TL_picture_in__picture_4_24 = R.string.TL_picture_in__picture_4_24;
        public static final int TL_speaker_24 = R.string.TL_speaker_24;
        public static final int TL_speaker_bluetooth_24 = R.string.TL_speaker_bluetooth_24;
        public static final int TL_speaker_top_24 = R.string.TL_speaker_top_24;
        public static final int TL_video2_24 = R.string.TL_video2_24;
        public static final int TL_video_24 = R.string.TL_video_24;
        public static final int XDS_Mute2 = R.string.XDS_Mute2;
        public static final int and_conf_create_team_info_tip = R.string.and_conf_create_team_info_tip;
        public static final int and_conf_video_conference_check_video_txt = R.string.and_conf_video_conference_check_video_txt;
        public static final int and_conf_video_conference_indicate_me_txt = R.string.and_conf_video_conference_indicate_me_txt;
        public static final int and_conf_video_conference_indicate_txt = R.string.and_conf_video_conference_indicate_txt;
        public static final int and_conf_video_conference_kickoff_txt = R.string.and_conf_video_conference_kickoff_txt;
        public static final int and_conf_video_conference_pstn_call_txt = R.string.and_conf_video_conference_pstn_call_txt;
        public static final int and_conf_video_conference_recall_txt = R.string.and_conf_video_conference_recall_txt;
        public static final int and_copy_to_clipboard = R.string.and_copy_to_clipboard;
        public static final int app_name = R.string.app_name;
        public static final int at_turn_on = R.string.at_turn_on;
        public static final int calendar_today = R.string.calendar_today;
        public static final int calendar_tomorrow = R.string.calendar_tomorrow;
        public static final int cancel = R.string.cancel;
        public static final int conf_record_dingcall_createteam_todo = R.string.conf_record_dingcall_createteam_todo;
        public static final int conf_record_dingcall_inivite_infor = R.string.conf_record_dingcall_inivite_infor;
        public static final int conf_record_dingcall_inviteuser_sms = R.string.conf_record_dingcall_inviteuser_sms;
        public static final int conf_record_hq_voip_call = R.string.conf_record_hq_voip_call;
        public static final int conf_txt_already_terminated = R.string.conf_txt_already_terminated;
        public static final int conf_txt_cancel_mute = R.string.conf_txt_cancel_mute;
        public static final int conf_txt_delete_member = R.string.conf_txt_delete_member;
        public static final int conf_txt_floating_tips = R.string.conf_txt_floating_tips;
        public static final int conf_txt_floating_title = R.string.conf_txt_floating_title;
        public static final int conf_txt_invite_user_toast_tip = R.string.conf_txt_invite_user_toast_tip;
        public static final int conf_txt_me_flag = R.string.conf_txt_me_flag;
        public static final int conf_txt_mute_her = R.string.conf_txt_mute_her;
        public static final int conf_txt_status_calling = R.string.conf_txt_status_calling;
        public static final int conf_txt_video_action_fail_toast = R.string.conf_txt_video_action_fail_toast;
        public static final int df_conf_subtitle_all_participant = R.string.df_conf_subtitle_all_participant;
        public static final int df_conf_subtitle_enable_tip_message = R.string.df_conf_subtitle_enable_tip_message;
        public static final int df_conf_subtitle_only_mine = R.string.df_conf_subtitle_only_mine;
        public static final int dt_audio_device_wired_headset = R.string.dt_audio_device_wired_headset;
        public static final int dt_calendar_room_code_invite = R.string.dt_calendar_room_code_invite;
        public static final int dt_change_nickname_useful_version = R.string.dt_change_nickname_useful_version;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_delete = R.string.dt_common_delete;
        public static final int dt_common_do_not_prompts_again = R.string.dt_common_do_not_prompts_again;
        public static final int dt_common_external_contact = R.string.dt_common_external_contact;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_common_none = R.string.dt_common_none;
        public static final int dt_common_sure = R.string.dt_common_sure;
        public static final int dt_conf_add_member_call_again_later_tip = R.string.dt_conf_add_member_call_again_later_tip;
        public static final int dt_conf_alert_look_profile = R.string.dt_conf_alert_look_profile;
        public static final int dt_conf_all_focus_on_him = R.string.dt_conf_all_focus_on_him;
        public static final int dt_conf_annotation_save_snapshot_failure = R.string.dt_conf_annotation_save_snapshot_failure;
        public static final int dt_conf_annotation_save_snapshot_succuss = R.string.dt_conf_annotation_save_snapshot_succuss;
        public static final int dt_conf_apply_speak_batch_operation = R.string.dt_conf_apply_speak_batch_operation;
        public static final int dt_conf_audio_device_bluetooth = R.string.dt_conf_audio_device_bluetooth;
        public static final int dt_conf_audio_device_choose = R.string.dt_conf_audio_device_choose;
        public static final int dt_conf_audio_device_phone_receiver = R.string.dt_conf_audio_device_phone_receiver;
        public static final int dt_conf_audio_restart_tips = R.string.dt_conf_audio_restart_tips;
        public static final int dt_conf_beautify = R.string.dt_conf_beautify;
        public static final int dt_conf_beauty_filter_blackwhite = R.string.dt_conf_beauty_filter_blackwhite;
        public static final int dt_conf_beauty_filter_blue = R.string.dt_conf_beauty_filter_blue;
        public static final int dt_conf_beauty_filter_film = R.string.dt_conf_beauty_filter_film;
        public static final int dt_conf_beauty_filter_forest = R.string.dt_conf_beauty_filter_forest;
        public static final int dt_conf_beauty_filter_freshness = R.string.dt_conf_beauty_filter_freshness;
        public static final int dt_conf_beauty_filter_hk = R.string.dt_conf_beauty_filter_hk;
        public static final int dt_conf_beauty_filter_jp = R.string.dt_conf_beauty_filter_jp;
        public static final int dt_conf_beauty_filter_kr = R.string.dt_conf_beauty_filter_kr;
        public static final int dt_conf_beauty_filter_milksummer = R.string.dt_conf_beauty_filter_milksummer;
        public static final int dt_conf_beauty_filter_nature = R.string.dt_conf_beauty_filter_nature;
        public static final int dt_conf_beauty_filter_spirit = R.string.dt_conf_beauty_filter_spirit;
        public static final int dt_conf_beauty_skin_bright_eyes = R.string.dt_conf_beauty_skin_bright_eyes;
        public static final int dt_conf_beauty_skin_buffing = R.string.dt_conf_beauty_skin_buffing;
        public static final int dt_conf_beauty_skin_nasolabia_fold = R.string.dt_conf_beauty_skin_nasolabia_fold;
        public static final int dt_conf_beauty_skin_pounch = R.string.dt_conf_beauty_skin_pounch;
        public static final int dt_conf_beauty_skin_resolution = R.string.dt_conf_beauty_skin_resolution;
        public static final int dt_conf_beauty_skin_sharpen = R.string.dt_conf_beauty_skin_sharpen;
        public static final int dt_conf_beauty_skin_whitening = R.string.dt_conf_beauty_skin_whitening;
        public static final int dt_conf_beauty_skin_whitening_teeth = R.string.dt_conf_beauty_skin_whitening_teeth;
        public static final int dt_conf_call_actionsheet_encryption_subtitle = R.string.dt_conf_call_actionsheet_encryption_subtitle;
        public static final int dt_conf_call_everyone = R.string.dt_conf_call_everyone;
        public static final int dt_conf_call_list_short_number_title = R.string.dt_conf_call_list_short_number_title;
        public static final int dt_conf_callselect_btn_make_call = R.string.dt_conf_callselect_btn_make_call;
        public static final int dt_conf_cancel_mute = R.string.dt_conf_cancel_mute;
        public static final int dt_conf_cancel_not_support_phone_sip = R.string.dt_conf_cancel_not_support_phone_sip;
        public static final int dt_conf_cancel_sticky_member = R.string.dt_conf_cancel_sticky_member;
        public static final int dt_conf_cancle_all_focus_on_him = R.string.dt_conf_cancle_all_focus_on_him;
        public static final int dt_conf_change_name = R.string.dt_conf_change_name;
        public static final int dt_conf_change_nick_name = R.string.dt_conf_change_nick_name;
        public static final int dt_conf_chat_page_title = R.string.dt_conf_chat_page_title;
        public static final int dt_conf_click_to_going = R.string.dt_conf_click_to_going;
        public static final int dt_conf_collect_info_confirm_cancel = R.string.dt_conf_collect_info_confirm_cancel;
        public static final int dt_conf_confirm = R.string.dt_conf_confirm;
        public static final int dt_conf_continue = R.string.dt_conf_continue;
        public static final int dt_conf_cooperate_url_fail = R.string.dt_conf_cooperate_url_fail;
        public static final int dt_conf_custom_conf_notification = R.string.dt_conf_custom_conf_notification;
        public static final int dt_conf_custom_talk_notification = R.string.dt_conf_custom_talk_notification;
        public static final int dt_conf_device_share_screen_tip_content = R.string.dt_conf_device_share_screen_tip_content;
        public static final int dt_conf_device_share_screen_tip_title = R.string.dt_conf_device_share_screen_tip_title;
        public static final int dt_conf_disallow_invite_member_tips = R.string.dt_conf_disallow_invite_member_tips;
        public static final int dt_conf_door_guard_controller_accept = R.string.dt_conf_door_guard_controller_accept;
        public static final int dt_conf_door_guard_controller_accept_open_door = R.string.dt_conf_door_guard_controller_accept_open_door;
        public static final int dt_conf_door_guard_toast_accept_binded = R.string.dt_conf_door_guard_toast_accept_binded;
        public static final int dt_conf_door_guard_toast_accept_binded_network_error = R.string.dt_conf_door_guard_toast_accept_binded_network_error;
        public static final int dt_conf_door_guard_toast_accept_binded_offline = R.string.dt_conf_door_guard_toast_accept_binded_offline;
        public static final int dt_conf_door_guard_toast_accept_unbinded = R.string.dt_conf_door_guard_toast_accept_unbinded;
        public static final int dt_conf_door_guard_toast_accept_unbinded_network_error = R.string.dt_conf_door_guard_toast_accept_unbinded_network_error;
        public static final int dt_conf_door_guard_toast_reject_binded = R.string.dt_conf_door_guard_toast_reject_binded;
        public static final int dt_conf_door_guard_toast_reject_network_error = R.string.dt_conf_door_guard_toast_reject_network_error;
        public static final int dt_conf_enter_password = R.string.dt_conf_enter_password;
        public static final int dt_conf_face_beauty_audio_conf_tips = R.string.dt_conf_face_beauty_audio_conf_tips;
        public static final int dt_conf_filter = R.string.dt_conf_filter;
        public static final int dt_conf_flash_share_precheck_tips = R.string.dt_conf_flash_share_precheck_tips;
        public static final int dt_conf_group_join_success = R.string.dt_conf_group_join_success;
        public static final int dt_conf_group_not_join = R.string.dt_conf_group_not_join;
        public static final int dt_conf_hands_down = R.string.dt_conf_hands_down;
        public static final int dt_conf_im_come_back = R.string.dt_conf_im_come_back;
        public static final int dt_conf_im_leave = R.string.dt_conf_im_leave;
        public static final int dt_conf_live_ding_agreement = R.string.dt_conf_live_ding_agreement;
        public static final int dt_conf_live_user_agreement_description_settings = R.string.dt_conf_live_user_agreement_description_settings;
        public static final int dt_conf_mcu_meeting_place = R.string.dt_conf_mcu_meeting_place;
        public static final int dt_conf_meet_club_handsup_confirm_title = R.string.dt_conf_meet_club_handsup_confirm_title;
        public static final int dt_conf_member_kickout = R.string.dt_conf_member_kickout;
        public static final int dt_conf_member_kickout_message = R.string.dt_conf_member_kickout_message;
        public static final int dt_conf_member_refresh_reconnect = R.string.dt_conf_member_refresh_reconnect;
        public static final int dt_conf_menu_focus_member = R.string.dt_conf_menu_focus_member;
        public static final int dt_conf_mozi_member_view_cohost = R.string.dt_conf_mozi_member_view_cohost;
        public static final int dt_conf_mozi_member_view_host = R.string.dt_conf_mozi_member_view_host;
        public static final int dt_conf_mozi_rotate_screen = R.string.dt_conf_mozi_rotate_screen;
        public static final int dt_conf_mozi_tips_call_attend_prefix = R.string.dt_conf_mozi_tips_call_attend_prefix;
        public static final int dt_conf_mozi_tips_call_attend_suffix = R.string.dt_conf_mozi_tips_call_attend_suffix;
        public static final int dt_conf_mozi_tips_call_attend_title = R.string.dt_conf_mozi_tips_call_attend_title;
        public static final int dt_conf_remove_cohost = R.string.dt_conf_remove_cohost;
        public static final int dt_conf_request_float_window_permission = R.string.dt_conf_request_float_window_permission;
        public static final int dt_conf_room_tip = R.string.dt_conf_room_tip;
        public static final int dt_conf_screen_share_default_notice = R.string.dt_conf_screen_share_default_notice;
        public static final int dt_conf_set_cohost = R.string.dt_conf_set_cohost;
        public static final int dt_conf_share_conf_to_card = R.string.dt_conf_share_conf_to_card;
        public static final int dt_conf_share_conf_to_copy = R.string.dt_conf_share_conf_to_copy;
        public static final int dt_conf_share_conf_to_copy_toast = R.string.dt_conf_share_conf_to_copy_toast;
        public static final int dt_conf_share_conf_to_qq = R.string.dt_conf_share_conf_to_qq;
        public static final int dt_conf_share_conf_to_sms = R.string.dt_conf_share_conf_to_sms;
        public static final int dt_conf_share_conf_to_weixin = R.string.dt_conf_share_conf_to_weixin;
        public static final int dt_conf_start_phone_screenshare = R.string.dt_conf_start_phone_screenshare;
        public static final int dt_conf_start_screenshare = R.string.dt_conf_start_screenshare;
        public static final int dt_conf_start_video = R.string.dt_conf_start_video;
        public static final int dt_conf_sticky_member = R.string.dt_conf_sticky_member;
        public static final int dt_conf_sticky_member_desc = R.string.dt_conf_sticky_member_desc;
        public static final int dt_conf_stop_share_screen = R.string.dt_conf_stop_share_screen;
        public static final int dt_conf_stop_video = R.string.dt_conf_stop_video;
        public static final int dt_conf_switch_device_layout_failed = R.string.dt_conf_switch_device_layout_failed;
        public static final int dt_conf_switch_view_mode = R.string.dt_conf_switch_view_mode;
        public static final int dt_conf_system_version_low_alaert = R.string.dt_conf_system_version_low_alaert;
        public static final int dt_conf_transfer_host = R.string.dt_conf_transfer_host;
        public static final int dt_conf_transfer_host_confirm_message = R.string.dt_conf_transfer_host_confirm_message;
        public static final int dt_conf_video_camera_mute = R.string.dt_conf_video_camera_mute;
        public static final int dt_conf_video_collaborative_override_other = R.string.dt_conf_video_collaborative_override_other;
        public static final int dt_conf_video_effect_upload = R.string.dt_conf_video_effect_upload;
        public static final int dt_conf_video_share_forbidden_tips = R.string.dt_conf_video_share_forbidden_tips;
        public static final int dt_conf_virtual_audio_conf_tips = R.string.dt_conf_virtual_audio_conf_tips;
        public static final int dt_conf_virtual_card_add_pic_format_no_support_toast = R.string.dt_conf_virtual_card_add_pic_format_no_support_toast;
        public static final int dt_conf_virtual_card_delete_dialog_fail = R.string.dt_conf_virtual_card_delete_dialog_fail;
        public static final int dt_conf_virtual_delete = R.string.dt_conf_virtual_delete;
        public static final int dt_conf_virtual_delete_question = R.string.dt_conf_virtual_delete_question;
        public static final int dt_conf_virtual_imgpix_lessthan_min = R.string.dt_conf_virtual_imgpix_lessthan_min;
        public static final int dt_conf_virtual_imgpix_outof_max = R.string.dt_conf_virtual_imgpix_outof_max;
        public static final int dt_conf_virtual_load_failed = R.string.dt_conf_virtual_load_failed;
        public static final int dt_conf_virtual_rechoice = R.string.dt_conf_virtual_rechoice;
        public static final int dt_conf_virtual_review_failure_prompt_content = R.string.dt_conf_virtual_review_failure_prompt_content;
        public static final int dt_conf_virtual_review_failure_prompt_title = R.string.dt_conf_virtual_review_failure_prompt_title;
        public static final int dt_conf_virtual_support_localresource_max_count = R.string.dt_conf_virtual_support_localresource_max_count;
        public static final int dt_conf_voip_free = R.string.dt_conf_voip_free;
        public static final int dt_conf_waiting_room_admit_all = R.string.dt_conf_waiting_room_admit_all;
        public static final int dt_conf_waiting_room_batch_op = R.string.dt_conf_waiting_room_batch_op;
        public static final int dt_conf_waiting_room_move_out_from_conf = R.string.dt_conf_waiting_room_move_out_from_conf;
        public static final int dt_conf_waiting_room_permanently_reject = R.string.dt_conf_waiting_room_permanently_reject;
        public static final int dt_conf_waiting_room_reject = R.string.dt_conf_waiting_room_reject;
        public static final int dt_conf_waiting_room_reject_all = R.string.dt_conf_waiting_room_reject_all;
        public static final int dt_conference_biz_conf_upgrade_content = R.string.dt_conference_biz_conf_upgrade_content;
        public static final int dt_conference_biz_conf_upgrade_guide = R.string.dt_conference_biz_conf_upgrade_guide;
        public static final int dt_conference_bizcall_already_quite_message = R.string.dt_conference_bizcall_already_quite_message;
        public static final int dt_conference_bizcall_already_quite_title = R.string.dt_conference_bizcall_already_quite_title;
        public static final int dt_conference_bizcall_employee_free = R.string.dt_conference_bizcall_employee_free;
        public static final int dt_conference_bizcall_name = R.string.dt_conference_bizcall_name;
        public static final int dt_conference_business_call = R.string.dt_conference_business_call;
        public static final int dt_conference_call_each_other_free = R.string.dt_conference_call_each_other_free;
        public static final int dt_conference_international_call_name = R.string.dt_conference_international_call_name;
        public static final int dt_conference_join_title = R.string.dt_conference_join_title;
        public static final int dt_conference_nav_to_settings = R.string.dt_conference_nav_to_settings;
        public static final int dt_conference_single_normalcall = R.string.dt_conference_single_normalcall;
        public static final int dt_conference_speaker = R.string.dt_conference_speaker;
        public static final int dt_conference_start_btntitle_voipconf = R.string.dt_conference_start_btntitle_voipconf;
        public static final int dt_conference_tab_title_normal = R.string.dt_conference_tab_title_normal;
        public static final int dt_conference_txt_video_open_camera = R.string.dt_conference_txt_video_open_camera;
        public static final int dt_conference_video_update_guide = R.string.dt_conference_video_update_guide;
        public static final int dt_conference_video_upgrade_guide_content = R.string.dt_conference_video_upgrade_guide_content;
        public static final int dt_conference_video_upgrade_guide_title = R.string.dt_conference_video_upgrade_guide_title;
        public static final int dt_error_lwp_timeout = R.string.dt_error_lwp_timeout;
        public static final int dt_host_disallow_change_nickname = R.string.dt_host_disallow_change_nickname;
        public static final int dt_im_lst_msg_tip_common_video = R.string.dt_im_lst_msg_tip_common_video;
        public static final int dt_last_message_picture = R.string.dt_last_message_picture;
        public static final int dt_lst_msg_tip_error = R.string.dt_lst_msg_tip_error;
        public static final int dt_mozi_conf_member_limit_default_tips = R.string.dt_mozi_conf_member_limit_default_tips;
        public static final int dt_mozi_unmute_authorize_action = R.string.dt_mozi_unmute_authorize_action;
        public static final int dt_share_app_not_installed = R.string.dt_share_app_not_installed;
        public static final int dt_tele_more_call_method = R.string.dt_tele_more_call_method;
        public static final int dt_videoconference_microapp_guide_text = R.string.dt_videoconference_microapp_guide_text;
        public static final int dt_voip_to_phone_call_tips = R.string.dt_voip_to_phone_call_tips;
        public static final int duration_hour = R.string.duration_hour;
        public static final int duration_minute = R.string.duration_minute;
        public static final int icon_XDS_largearrow_simple_down = R.string.icon_XDS_largearrow_simple_down;
        public static final int icon_XDS_largearrow_simple_up = R.string.icon_XDS_largearrow_simple_up;
        public static final int icon_clarity_outlined = R.string.icon_clarity_outlined;
        public static final int icon_eapp_more = R.string.icon_eapp_more;
        public static final int icon_eye_bags_outlined = R.string.icon_eye_bags_outlined;
        public static final int icon_eyesmiles_outlined = R.string.icon_eyesmiles_outlined;
        public static final int icon_mobilephone = R.string.icon_mobilephone;
        public static final int icon_prohibit = R.string.icon_prohibit;
        public static final int icon_secret_line = R.string.icon_secret_line;
        public static final int icon_sharpen_outlined = R.string.icon_sharpen_outlined;
        public static final int icon_smooth_outlined = R.string.icon_smooth_outlined;
        public static final int icon_teeth_correction_outlined = R.string.icon_teeth_correction_outlined;
        public static final int icon_voice_out = R.string.icon_voice_out;
        public static final int icon_whitening_outlined = R.string.icon_whitening_outlined;
        public static final int icon_workphone = R.string.icon_workphone;
        public static final int icon_wrinkles_outlined = R.string.icon_wrinkles_outlined;
        public static final int is_call_middle_page_enable = R.string.is_call_middle_page_enable;
        public static final int is_conf_global_service_enable = R.string.is_conf_global_service_enable;
        public static final int is_conf_inter_share_enable = R.string.is_conf_inter_share_enable;
        public static final int is_conf_result_page_enable = R.string.is_conf_result_page_enable;
        public static final int is_legacy_video_conf_enable = R.string.is_legacy_video_conf_enable;
        public static final int is_my_conf_tab_name_adjusted = R.string.is_my_conf_tab_name_adjusted;
        public static final int is_phone_conf_menu_enable = R.string.is_phone_conf_menu_enable;
        public static final int is_record_tab_selected_default = R.string.is_record_tab_selected_default;
        public static final int is_tele_conf_manage_enable = R.string.is_tele_conf_manage_enable;
        public static final int login_cancel = R.string.login_cancel;
        public static final int lst_msg_tip_file = R.string.lst_msg_tip_file;
        public static final int lst_msg_tip_folder = R.string.lst_msg_tip_folder;
        public static final int sure = R.string.sure;
        public static final int tele_conf_audio_conference = R.string.tele_conf_audio_conference;
        public static final int tele_conf_audio_talk_add_people = R.string.tele_conf_audio_talk_add_people;
        public static final int tele_conf_beauty_filter_icon_and_url_list = R.string.tele_conf_beauty_filter_icon_and_url_list;
        public static final int tele_conf_change_name_function = R.string.tele_conf_change_name_function;
        public static final int tele_conf_chat_function = R.string.tele_conf_chat_function;
        public static final int tele_conf_cloud_record_text = R.string.tele_conf_cloud_record_text;
        public static final int tele_conf_info_qr_code = R.string.tele_conf_info_qr_code;
        public static final int tele_conf_meeting_assistant_cid = R.string.tele_conf_meeting_assistant_cid;
        public static final int tele_conf_setting_report = R.string.tele_conf_setting_report;
        public static final int tele_conf_virtual_bg_url_list = R.string.tele_conf_virtual_bg_url_list;
        public static final int tele_export_member_enable = R.string.tele_export_member_enable;
        public static final int voip_to_phone_call = R.string.voip_to_phone_call;
    }

    public static final class style {

        private style() {
        }

        public static final int bottomDialogStyle = R.style.bottomDialogStyle;
        public static final int bottom_box_float = R.style.bottom_box_float;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int RoundImageView_borderRadius = R.styleable.RoundImageView_borderRadius;
        public static final int RoundImageView_type = R.styleable.RoundImageView_type;
    }
}
