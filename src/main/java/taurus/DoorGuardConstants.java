/*
 * Shared log tag for the door guard presenter and view classes.
 */
package taurus;

public class DoorGuardConstants {
    public static final String TAG = "door_guard";
}
