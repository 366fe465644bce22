/*
 * The app's resource ids (R) under the name AccountR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AccountR {

    private AccountR() {
    }

    public static final class string {

        private string() {
        }

        public static final int account_has_been_background = R.string.account_has_been_background;
        public static final int app_name = R.string.app_name;
    }
}
