/*
 * The app's resource ids (R) under the name ResourceIds9, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds9 {

    private ResourceIds9() {
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int c_108ee9 = R.color.c_108ee9;
        public static final int c_333333 = R.color.c_333333;
        public static final int c_fefefe = R.color.c_fefefe;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int tab_triangle_normal = R.drawable.tab_triangle_normal;
        public static final int tab_triangle_selected = R.drawable.tab_triangle_selected;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int tab_button = R.layout.tab_button;
        public static final int tab_card = R.layout.tab_card;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int arrow_icon = R.id.arrow_icon;
        public static final int horizontal_tab = R.id.horizontal_tab;
        public static final int red_point = R.id.red_point;
        public static final int sd_penning_groupbar_btn_btn = R.id.sd_penning_groupbar_btn_btn;
        public static final int sd_penning_groupbar_btn_line = R.id.sd_penning_groupbar_btn_line;
    }

    public static final class id {

        private id() {
        }

        public static final int key_rotation_1 = R.id.key_rotation_1;
        public static final int key_rotation_2 = R.id.key_rotation_2;
    }
}
