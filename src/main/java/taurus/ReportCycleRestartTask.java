/*
 * Scheduled by reportAndReschedule for each later cycle; it flushes and reschedules again, so the
 * chain continues until stop cancels it.
 */
package taurus;

final class ReportCycleRestartTask implements Runnable {
  private final DefaultConferenceEventTracker owner;

  private ReportCycleRestartTask(DefaultConferenceEventTracker owner) {
    this.owner = owner;
  }

  public static Runnable create(DefaultConferenceEventTracker owner) {
    return new ReportCycleRestartTask(owner);
  }

  @Override
  public void run() {
    owner.reportAndReschedule();
  }
}
