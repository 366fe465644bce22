/*
 * The app's resource ids (R) under the name ResourceIds3, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds3 {

    private ResourceIds3() {
    }

    public static final class color {

        private color() {
        }

        public static final int bg_mozi_item_view = R.color.bg_mozi_item_view;
        public static final int dot_progress_default = R.color.dot_progress_default;
        public static final int dot_progress_selected = R.color.dot_progress_selected;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int conf_circle_indicator_bg = R.drawable.conf_circle_indicator_bg;
    }

    public static final class id {

        private id() {
        }

        public static final int conf_grid_layout = R.id.conf_grid_layout;
        public static final int frame_bundle_render = R.id.frame_bundle_render;
        public static final int video_conf_gallery_list = R.id.video_conf_gallery_list;
    }

    public static final class layout {

        private layout() {
        }

        public static final int video_conf_gallery_mode = R.layout.video_conf_gallery_mode;
        public static final int video_conf_grid_mode = R.layout.video_conf_grid_mode;
        public static final int video_conf_grid_mode_bundle = R.layout.video_conf_grid_mode_bundle;
    }
}
