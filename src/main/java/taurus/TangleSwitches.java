/*
 * Local switches of the tangle marker (string resources read through ConfSwitchReader, which remote
 * config may override): is_tangle_marker_enable turns the marker on, is_tangle_marker_encrypt_on its
 * encryption.
 */
package taurus;

public final class TangleSwitches {

    private TangleSwitches() {
    }

    public static final class switches {

        private switches() {
        }

        public static final int is_tangle_marker_enable = R.string.is_tangle_marker_enable;
        public static final int is_tangle_marker_encrypt_on = R.string.is_tangle_marker_encrypt_on;
    }
}
