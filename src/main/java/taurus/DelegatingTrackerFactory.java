/*
 * A process-wide TrackerFactory singleton that forwards both lookups to a replaceable delegate.
 * The delegate starts as DefaultTrackerFactory.
 */
package taurus;

public class DelegatingTrackerFactory implements TrackerFactory {
  private static final DelegatingTrackerFactory INSTANCE = new DelegatingTrackerFactory();

  private TrackerFactory delegate = new DefaultTrackerFactory();

  private DelegatingTrackerFactory() {
    // prevent from constructor outside
  }

  @Override public Tracker3 getTracker() {
    return this.delegate.getTracker();
  }

  @Override public Tracker3 getTrackerNamed(String name) {
    return this.delegate.getTrackerNamed(name);
  }

  /**
   * Later lookups use the new factory, but trackers already handed out are unaffected. Passing
   * null makes later lookups throw NullPointerException.
   */
  public void setFactory(TrackerFactory factory) {
    this.delegate = factory;
  }

  public static DelegatingTrackerFactory getInstance() {
    return INSTANCE;
  }
}
