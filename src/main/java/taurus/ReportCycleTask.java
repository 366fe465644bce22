/*
 * Scheduled once by start; it queues room stats and starts the chain of later cycles through
 * reportAndReschedule.
 */
package taurus;

final class ReportCycleTask implements Runnable {
  private final DefaultConferenceEventTracker owner;

  private ReportCycleTask(DefaultConferenceEventTracker owner) {
    this.owner = owner;
  }

  public static Runnable create(DefaultConferenceEventTracker owner) {
    return new ReportCycleTask(owner);
  }

  @Override
  public void run() {
    owner.reportAndReschedule();
  }
}
