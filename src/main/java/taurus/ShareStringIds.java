/*
 * The app's strings (R.string) under the name ShareStringIds, as the code of package taurus names them; each field is
 * the R.string field of the same name. No instances.
 */
package taurus;

public final class ShareStringIds {

    private ShareStringIds() {
    }

    public static final int TL_share_screen_start_24 = R.string.TL_share_screen_start_24;
    public static final int dt_conf_device_share = R.string.dt_conf_device_share;
    public static final int dt_conf_restart_screencast = R.string.dt_conf_restart_screencast;
    public static final int dt_conf_video_collaborative_stop_share = R.string.dt_conf_video_collaborative_stop_share;
}
