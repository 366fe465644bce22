/*
 * The app's layouts (R.layout) under the name LayoutIds, as the code of package taurus names them; each field is
 * the R.layout field of the same name. No instances.
 */
package taurus;

public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int layout_conf_cloud_record_request_dialog = R.layout.layout_conf_cloud_record_request_dialog;
    public static final int layout_conf_video_collection_log_setting = R.layout.layout_conf_video_collection_log_setting;
    public static final int layout_conf_video_conf_enhance_noise_setting = R.layout.layout_conf_video_conf_enhance_noise_setting;
    public static final int layout_conf_video_conf_theme_setting = R.layout.layout_conf_video_conf_theme_setting;
    public static final int layout_conf_video_watermark_setting_v2 = R.layout.layout_conf_video_watermark_setting_v2;
    public static final int teleconf_layout_mozi_video_common_menu_itemview = R.layout.teleconf_layout_mozi_video_common_menu_itemview;
    public static final int teleconf_layout_mozi_video_conf_bottom_control_tab_v2 = R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_v2;
    public static final int teleconf_layout_mozi_video_conf_privilege_setting = R.layout.teleconf_layout_mozi_video_conf_privilege_setting;
    public static final int teleconf_layout_mozi_video_conf_setting_selection = R.layout.teleconf_layout_mozi_video_conf_setting_selection;
}
