/*
 * The app's resource ids (R) under the name UI_CONFIG, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class UI_CONFIG {

    private UI_CONFIG() {
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int teleconf_layout_mozi_video_conf_privilege_setting = R.layout.teleconf_layout_mozi_video_conf_privilege_setting;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int TL_camera_fill_24 = R.string.TL_camera_fill_24;
        public static final int TL_grid_24 = R.string.TL_grid_24;
        public static final int TL_live_24 = R.string.TL_live_24;
        public static final int dt_conf_grid_four = R.string.dt_conf_grid_four;
        public static final int dt_conf_grid_nine = R.string.dt_conf_grid_nine;
        public static final int dt_conf_group_photo_status_finished = R.string.dt_conf_group_photo_status_finished;
        public static final int dt_conf_group_photo_status_processing = R.string.dt_conf_group_photo_status_processing;
        public static final int dt_conf_group_photo_title = R.string.dt_conf_group_photo_title;
        public static final int dt_conf_hide_not_joined_member = R.string.dt_conf_hide_not_joined_member;
        public static final int dt_conf_internal_participants_join = R.string.dt_conf_internal_participants_join;
        public static final int dt_conf_join_leave_reminder_title = R.string.dt_conf_join_leave_reminder_title;
        public static final int dt_conf_live = R.string.dt_conf_live;
        public static final int dt_conf_live_host_only = R.string.dt_conf_live_host_only;
        public static final int dt_conf_mozi_view_mode_speaker = R.string.dt_conf_mozi_view_mode_speaker;
        public static final int dt_conf_switch_view_mode = R.string.dt_conf_switch_view_mode;
        public static final int icon_nonotice = R.string.icon_nonotice;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int decor_text = R.id.decor_text;
    }
}
