/*
 * The app's resource ids (R) under the name AppResource, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResource {

    private AppResource() {
    }

    public static final class color {

        private color() {
        }

        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
    }
}
