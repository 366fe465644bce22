/*
 * The app's view ids (R.id) under the name ViewIds, which the conference setting items and
 * panels use; each field is the R field of the same name. No instances.
 */
package taurus;

public final class ViewIds {

    private ViewIds() {
    }

    public static final int decor_text = R.id.decor_text;
    public static final int enhance_noise_text = R.id.enhance_noise_text;
    public static final int fl_watermark = R.id.fl_watermark;
    public static final int fl_watermark_red_dot = R.id.fl_watermark_red_dot;
    public static final int fl_watermark_status_tv = R.id.fl_watermark_status_tv;
    public static final int request_cloud_record_checkbox = R.id.request_cloud_record_checkbox;
    public static final int request_cloud_record_message = R.id.request_cloud_record_message;
    public static final int v_camera_tab = R.id.v_camera_tab;
    public static final int v_cloud_record_tab = R.id.v_cloud_record_tab;
    public static final int v_invite_member_tab = R.id.v_invite_member_tab;
    public static final int v_member_manage_tab = R.id.v_member_manage_tab;
    public static final int v_mic_tab = R.id.v_mic_tab;
    public static final int v_more_tab = R.id.v_more_tab;
    public static final int v_safe_tab = R.id.v_safe_tab;
    public static final int v_screencast_tab = R.id.v_screencast_tab;
}
