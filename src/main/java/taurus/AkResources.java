/*
 * The app's resource ids (R) under the name AkResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AkResources {

    private AkResources() {
    }

    public static final class string {

        private string() {
        }

        public static final int ak_alert_confirm = R.string.ak_alert_confirm;
    }
}
