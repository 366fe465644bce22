/*
 * Fixed-rate task from start that has every channel tracker process its statistics at the
 * configured interval.
 */
package taurus;

final class ChannelStatsTask implements Runnable {
  private final DefaultConferenceEventTracker owner;

  private ChannelStatsTask(DefaultConferenceEventTracker owner) {
    this.owner = owner;
  }

  public static Runnable create(DefaultConferenceEventTracker owner) {
    return new ChannelStatsTask(owner);
  }

  @Override
  public void run() {
    owner.processChannelStats();
  }
}
