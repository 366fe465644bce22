/*
 * The app's resource ids (R) under the name LightAppR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class LightAppR {

    private LightAppR() {
    }

    public static final class string {

        private string() {
        }

        public static final int taurus_wpk_gateway = R.string.taurus_wpk_gateway;
    }
}
