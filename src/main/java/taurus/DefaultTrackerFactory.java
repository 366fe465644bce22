/*
 * A fallback factory that returns a new NoopTracker on every call and ignores any requested name.
 */
package taurus;

public class DefaultTrackerFactory implements TrackerFactory {
  @Override
  public Tracker3 getTracker() {
    return new NoopTracker();
  }

  @Override public Tracker3 getTrackerNamed(String name) {
    return this.getTracker();
  }
}
