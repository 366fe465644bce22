/*
 * The app's resource ids (R) under the name WebKitR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class WebKitR {

    private WebKitR() {
    }

    public static final class id {

        private id() {
        }

        public static final int local_icon = R.id.local_icon;
        public static final int net_icon = R.id.net_icon;
        public static final int popupwindow_list_item_image = R.id.popupwindow_list_item_image;
        public static final int text = R.id.text;
        public static final int text_content = R.id.text_content;
    }

    public static final class layout {

        private layout() {
        }

        public static final int item_h5_title_pop_menu = R.layout.item_h5_title_pop_menu;
        public static final int taurus_popupwindow_title_list_item = R.layout.taurus_popupwindow_title_list_item;
    }
}
