/*
 * The app's resource ids (R) under the name AppResources7, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources7 {

    private AppResources7() {
    }

    public static final class id {

        private id() {
        }

        public static final int dialog_flutter_container = R.id.dialog_flutter_container;
    }

    public static final class layout {

        private layout() {
        }

        public static final int fragment_layout_dialog_flutter = R.layout.fragment_layout_dialog_flutter;
    }

    public static final class style {

        private style() {
        }

        public static final int FlutterDialogTheme = R.style.FlutterDialogTheme;
    }
}
