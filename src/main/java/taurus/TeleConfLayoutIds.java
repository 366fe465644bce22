/*
 * The app's layouts (R.layout) under the name TeleConfLayoutIds, as the code of package taurus names them; each field is
 * the R.layout field of the same name. No instances.
 */
package taurus;

public final class TeleConfLayoutIds {

    private TeleConfLayoutIds() {
    }

    public static final int teleconf_layout_mozi_video_conf_calling_expand = R.layout.teleconf_layout_mozi_video_conf_calling_expand;
}
