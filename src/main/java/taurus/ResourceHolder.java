/*
 * The app's resource ids (R) under the name ResourceHolder, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceHolder {

    private ResourceHolder() {
    }

    public static final class color {

        private color() {
        }

        public static final int default_divider_line = R.color.default_divider_line;
        public static final int taurus_text_color_gray = R.color.taurus_text_color_gray;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_folder = R.drawable.ic_folder;
        public static final int icon_share_link = R.drawable.icon_share_link;
    }

    public static final class id {

        private id() {
        }

        public static final int ai_guide_close = R.id.ai_guide_close;
        public static final int ai_search = R.id.ai_search;
        public static final int image = R.id.image;
        public static final int image_file = R.id.image_file;
        public static final int iv_app_logo = R.id.iv_app_logo;
        public static final int tv_file_name = R.id.tv_file_name;
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int tv_platform = R.id.tv_platform;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class layout {

        private layout() {
        }

        public static final int ai_search_pop_layout = R.layout.ai_search_pop_layout;
        public static final int layout_session_custom_header = R.layout.layout_session_custom_header;
        public static final int view_stub_share_file = R.layout.view_stub_share_file;
        public static final int view_stub_share_image = R.layout.view_stub_share_image;
        public static final int view_stub_share_link = R.layout.view_stub_share_link;
    }

    public static final class string {

        private string() {
        }

        public static final int chat_app_title_namecard = R.string.chat_app_title_namecard;
        public static final int dialog_share_fail_size_b = R.string.dialog_share_fail_size_b;
        public static final int dialog_share_fail_size_gb = R.string.dialog_share_fail_size_gb;
        public static final int dialog_share_fail_size_kb = R.string.dialog_share_fail_size_kb;
        public static final int dialog_share_fail_size_mb = R.string.dialog_share_fail_size_mb;
        public static final int from_platform = R.string.from_platform;
        public static final int icon_people_fill = R.string.icon_people_fill;
        public static final int icon_setting = R.string.icon_setting;
        public static final int im_debug_menu_message_object = R.string.im_debug_menu_message_object;
    }
}
