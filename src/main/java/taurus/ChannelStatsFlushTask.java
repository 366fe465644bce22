/*
 * Submitted once by stop after the final room flush; it runs one more pass of per-channel
 * statistics processing.
 */
package taurus;

final class ChannelStatsFlushTask implements Runnable {
  private final DefaultConferenceEventTracker owner;

  private ChannelStatsFlushTask(DefaultConferenceEventTracker owner) {
    this.owner = owner;
  }

  public static Runnable create(DefaultConferenceEventTracker owner) {
    return new ChannelStatsFlushTask(owner);
  }

  @Override
  public void run() {
    owner.processChannelStats();
  }
}
