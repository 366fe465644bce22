/*
 * Counts location requests of the map pages: each record reports the action, the page that asked
 * and the caller's source to the app's usage statistics.
 */
package taurus;

public final class LocationMonitor {
    private static final LocationMonitor INSTANCE = new LocationMonitor();

    private LocationMonitor() {
    }

    public static LocationMonitor getInstance() {
        return INSTANCE;
    }

    public void record(String action, String scene, String source) {
        StatReporter.report("Location", action, scene, source);
    }
}
