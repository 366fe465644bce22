/*
 * The app's resource ids (R) under the name SecurityResourceIds, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class SecurityResourceIds {

    private SecurityResourceIds() {
    }

    public static final class string {

        private string() {
        }

        public static final int security_ding_guard_enable = R.string.security_ding_guard_enable;
        public static final int security_emm_enable = R.string.security_emm_enable;
    }
}
