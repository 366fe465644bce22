/*
 * The app's resource ids (R) under the name T, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class T {

    private T() {
    }

    public static final class id {

        private id() {
        }

        public static final int tv_icon = R.id.tv_icon;
    }

    public static final class layout {

        private layout() {
        }

        public static final int teleconf_layout_mozi_video_conf_title_icon_btn = R.layout.teleconf_layout_mozi_video_conf_title_icon_btn;
    }

    public static final class string {

        private string() {
        }

        public static final int TL_fullscreen_24 = R.string.TL_fullscreen_24;
        public static final int TL_multiple_24 = R.string.TL_multiple_24;
        public static final int icon_more = R.string.icon_more;
    }
}
