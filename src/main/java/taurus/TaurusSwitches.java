/*
 * Local switches of the app (string resources read through ConfigResolver, which remote config may
 * override): taurus_disable_field turns the business-field extensions off, disable_disk the
 * cloud disk (DiskEnabledChecker).
 */
package taurus;

public final class TaurusSwitches {

    private TaurusSwitches() {
    }

    public static final class Keys {

        private Keys() {
        }

        public static final int taurus_disable_field = R.string.taurus_disable_field;

        public static final int disable_disk = R.string.disable_disk;
    }
}
