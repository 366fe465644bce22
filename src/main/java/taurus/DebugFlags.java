/*
 * Debug switches of the light-app runtime (web contents debugging, permission and white-list
 * logging): on in debug builds, as AppContext2 tells when the class is first used.
 */
package taurus;

public final class DebugFlags {
    public static boolean enabled = AppContext2.isDebug();
    public static boolean debug = enabled;
    public static boolean isDebug = enabled;

    private DebugFlags() {
    }
}
