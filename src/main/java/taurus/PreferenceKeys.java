/*
 * Keys of the app's preference flags read through PreferenceUtils.
 */
package taurus;

public final class PreferenceKeys {

    private PreferenceKeys() {
    }

    public static final class Flags {

        /** Set when phone numbers are not to be shown in contact pages. */
        public static final String not_show_phone = "not_show_phone";

        private Flags() {
        }
    }
}
