/*
 * The app's resource ids (R) under the name CDocumentsResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class CDocumentsResources {

    private CDocumentsResources() {
    }

    public static final class icons {

        private icons() {
        }

        public static final int space_icon_file_unknown = R.drawable.space_icon_file_unknown;
    }

    public static final class id {

        private id() {
        }

        public static final int dialog_info = R.id.dialog_info;
        public static final int dialog_left = R.id.dialog_left;
        public static final int dialog_right = R.id.dialog_right;
        public static final int dialog_title = R.id.dialog_title;
        public static final int et_rename = R.id.et_rename;
        public static final int root = R.id.root;
        public static final int tv_file_name = R.id.tv_file_name;
        public static final int tv_file_size = R.id.tv_file_size;
        public static final int watermark = R.id.watermark;
        public static final int webview = R.id.webview;
    }

    public static final class layout {

        private layout() {
        }

        public static final int cdocuments_activity_file_preview = R.layout.cdocuments_activity_file_preview;
        public static final int cdocuments_activity_preview = R.layout.cdocuments_activity_preview;
        public static final int cdocuments_activity_preview_by_url = R.layout.cdocuments_activity_preview_by_url;
        public static final int cdocuments_layout_download_dialog = R.layout.cdocuments_layout_download_dialog;
        public static final int cdocuments_layout_rename_dialog = R.layout.cdocuments_layout_rename_dialog;
    }

    public static final class string {

        private string() {
        }

        public static final int cdocument_open_app_not_found = R.string.cdocument_open_app_not_found;
        public static final int download_error_str = R.string.download_error_str;
        public static final int downloading = R.string.downloading;
        public static final int user_operator_log_download_file = R.string.user_operator_log_download_file;
        public static final int user_operator_log_download_image = R.string.user_operator_log_download_image;
        public static final int user_operator_log_download_video = R.string.user_operator_log_download_video;
        public static final int user_operator_log_preview_file = R.string.user_operator_log_preview_file;
        public static final int user_operator_log_preview_image = R.string.user_operator_log_preview_image;
        public static final int user_operator_log_preview_video = R.string.user_operator_log_preview_video;
        public static final int user_operator_type_file_download = R.string.user_operator_type_file_download;
        public static final int user_operator_type_file_preview = R.string.user_operator_type_file_preview;
        public static final int user_operator_type_image_download = R.string.user_operator_type_image_download;
        public static final int user_operator_type_image_preview = R.string.user_operator_type_image_preview;
        public static final int user_operator_type_video_download = R.string.user_operator_type_video_download;
        public static final int user_operator_type_video_preview = R.string.user_operator_type_video_preview;
    }

    public static final class style {

        private style() {
        }

        public static final int DGDialogTheme = R.style.DGDialogTheme;
    }
}
