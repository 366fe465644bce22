/*
 * The app's resource ids (R) under the name ConfVideoR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfVideoR {

    private ConfVideoR() {
    }

    public static final class string {

        private string() {
        }

        public static final int conf_txt_me_flag = R.string.conf_txt_me_flag;
        public static final int dt_conf_video_collaborative_force_follow_cancelled_follower_toast = R.string.dt_conf_video_collaborative_force_follow_cancelled_follower_toast;
        public static final int dt_conf_video_collaborative_force_follow_cancelled_toast = R.string.dt_conf_video_collaborative_force_follow_cancelled_toast;
        public static final int dt_conf_video_collaborative_force_follow_follower_following_toast = R.string.dt_conf_video_collaborative_force_follow_follower_following_toast;
        public static final int dt_conf_video_collaborative_force_follow_started_toast = R.string.dt_conf_video_collaborative_force_follow_started_toast;
        public static final int dt_conf_video_collaborative_share_stopped = R.string.dt_conf_video_collaborative_share_stopped;
        public static final int dt_conf_video_collaborative_sharing = R.string.dt_conf_video_collaborative_sharing;
        public static final int dt_conf_video_collaborative_start_share = R.string.dt_conf_video_collaborative_start_share;
        public static final int dt_mozi_conf_start_following_toast = R.string.dt_mozi_conf_start_following_toast;
    }
}
