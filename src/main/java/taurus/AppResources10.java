/*
 * Holds one static int resource id for the app name; no instances.
 */
package taurus;

public final class AppResources10 {

    private AppResources10() {
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int app_name = 2131821444;

    }
}
