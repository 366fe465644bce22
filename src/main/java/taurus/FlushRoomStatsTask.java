/*
 * Submitted once by stop, so a last room and channel log batch is queued before the executor shuts
 * down.
 */
package taurus;

final class FlushRoomStatsTask implements Runnable {
  private final DefaultConferenceEventTracker owner;

  private FlushRoomStatsTask(DefaultConferenceEventTracker owner) {
    this.owner = owner;
  }

  public static Runnable create(DefaultConferenceEventTracker owner) {
    return new FlushRoomStatsTask(owner);
  }

  @Override
  public void run() {
    owner.flushRoomStats();
  }
}
