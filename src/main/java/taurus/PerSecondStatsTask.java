/*
 * Fixed-rate task scheduled by start every 1000 ms that calls processPerSecond on each current
 * channel tracker.
 */
package taurus;

final class PerSecondStatsTask implements Runnable {
  private final DefaultConferenceEventTracker owner;

  private PerSecondStatsTask(DefaultConferenceEventTracker owner) {
    this.owner = owner;
  }

  public static Runnable create(DefaultConferenceEventTracker owner) {
    return new PerSecondStatsTask(owner);
  }

  @Override
  public void run() {
    owner.processPerSecondStats();
  }
}
