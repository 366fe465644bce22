/*
 * Holds the TANGO_TAG constant; the constructor does nothing.
 */
package taurus;

public class TangoConstants {
    public static final String TANGO_TAG = "tango";

    public TangoConstants() {
    }
}
