/*
 * The app's resource ids (R) under the name ImResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ImResources {

    private ImResources() {
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int text_color_blue = R.color.text_color_blue;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int con_setting_menu_item_pure_text_plugin = R.layout.con_setting_menu_item_pure_text_plugin;
        public static final int single_con_setting_menu_item_func = R.layout.single_con_setting_menu_item_func;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int chat_action_bar_title_file = R.string.chat_action_bar_title_file;
        public static final int dt_conference_bizcall_histovry_type = R.string.dt_conference_bizcall_histovry_type;
        public static final int dt_conference_syscall_histovry_type = R.string.dt_conference_syscall_histovry_type;
        public static final int dt_im_conversation_confirm_type = R.string.dt_im_conversation_confirm_type;
        public static final int dt_im_lst_msg_video = R.string.dt_im_lst_msg_video;
        public static final int dt_im_lst_msg_voip = R.string.dt_im_lst_msg_voip;
        public static final int enable_im_conversation_setting_file_entry = R.string.enable_im_conversation_setting_file_entry;
        public static final int external_group_intro_url = R.string.external_group_intro_url;
        public static final int external_group_type_tips = R.string.external_group_type_tips;
        public static final int external_group_type_tips_more = R.string.external_group_type_tips_more;
        public static final int group_type_external = R.string.group_type_external;
        public static final int im_disable_conv_setting_file_entry = R.string.im_disable_conv_setting_file_entry;
        public static final int im_strict_group_department_type = R.string.im_strict_group_department_type;
        public static final int im_strict_group_unit_type = R.string.im_strict_group_unit_type;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int menu_item_desc = R.id.menu_item_desc;
        public static final int menu_item_tips = R.id.menu_item_tips;
        public static final int menu_item_title = R.id.menu_item_title;
        public static final int menu_top_divider = R.id.menu_top_divider;
    }
}
