/*
 * The app's resource ids (R) under the name CommonResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class CommonResources {

    private CommonResources() {
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int lst_msg_tip_oa = R.string.lst_msg_tip_oa;
    }

    public static final class UiDrawables {

        private UiDrawables() {
        }

        public static final int tele_virtual_bg_icon_01 = R.drawable.tele_virtual_bg_icon_01;
        public static final int tele_virtual_bg_icon_02 = R.drawable.tele_virtual_bg_icon_02;
        public static final int tele_virtual_bg_icon_03 = R.drawable.tele_virtual_bg_icon_03;
        public static final int tele_virtual_bg_icon_04 = R.drawable.tele_virtual_bg_icon_04;
        public static final int tele_virtual_bg_icon_05 = R.drawable.tele_virtual_bg_icon_05;
        public static final int tele_virtual_bg_icon_06 = R.drawable.tele_virtual_bg_icon_06;
        public static final int tele_virtual_bg_icon_07 = R.drawable.tele_virtual_bg_icon_07;
        public static final int tele_virtual_bg_icon_08 = R.drawable.tele_virtual_bg_icon_08;
        public static final int tele_virtual_bg_icon_09 = R.drawable.tele_virtual_bg_icon_09;
        public static final int tele_virtual_bg_icon_10 = R.drawable.tele_virtual_bg_icon_10;
        public static final int tele_virtual_bg_icon_11 = R.drawable.tele_virtual_bg_icon_11;
        public static final int tele_virtual_bg_icon_12 = R.drawable.tele_virtual_bg_icon_12;
        public static final int tele_virtual_bg_icon_13 = R.drawable.tele_virtual_bg_icon_13;
        public static final int tele_virtual_bg_icon_14 = R.drawable.tele_virtual_bg_icon_14;
        public static final int tele_virtual_bg_icon_tiger_new_year = R.drawable.tele_virtual_bg_icon_tiger_new_year;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_file_pic = R.drawable.ic_file_pic;
        public static final int ic_file_video = R.drawable.ic_file_video;
        public static final int ic_folder = R.drawable.ic_folder;
    }

    public static final class string {

        private string() {
        }

        public static final int dt_common_none = R.string.dt_common_none;
        public static final int icon_XDS_FrameAdd = R.string.icon_XDS_FrameAdd;
        public static final int icon_prohibit = R.string.icon_prohibit;
    }
}
