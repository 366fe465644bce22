/*
 * The app's resource ids (R) under the name UpgradeUiR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class UpgradeUiR {

    private UpgradeUiR() {
    }

    public static final class string {

        private string() {
        }

        public static final int download_exception = R.string.download_exception;
        public static final int taurus_icon_checkcircle_line = R.string.taurus_icon_checkcircle_line;
    }
}
