/*
 * Supplies Tracker3 instances, either the default tracker or one chosen by name.
 */
package taurus;

public interface TrackerFactory {
  Tracker3 getTracker();

  Tracker3 getTrackerNamed(String name);
}
