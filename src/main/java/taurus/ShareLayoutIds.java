/*
 * The app's layouts (R.layout) under the name ShareLayoutIds, as the code of package taurus names them; each field is
 * the R.layout field of the same name. No instances.
 */
package taurus;

public final class ShareLayoutIds {

    private ShareLayoutIds() {
    }

    public static final int teleconf_layout_mozi_video_common_menu_itemview = R.layout.teleconf_layout_mozi_video_common_menu_itemview;
    public static final int teleconf_layout_mozi_video_conf_bottom_control_tab_v2 = R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_v2;
}
