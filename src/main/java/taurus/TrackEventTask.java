/*
 * Wraps one tracking event so that track can submit it; run then hands it to the owner's
 * applyEvent on the executor thread, not the caller's.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

final class TrackEventTask implements Runnable {
  private final DefaultConferenceEventTracker owner;
  private final BaseTrackingEvent event;

  private TrackEventTask(DefaultConferenceEventTracker owner, BaseTrackingEvent event) {
    this.owner = owner;
    this.event = event;
  }

  public static Runnable create(DefaultConferenceEventTracker owner, BaseTrackingEvent event) {
    return new TrackEventTask(owner, event);
  }

  @Override
  public void run() {
    owner.applyEvent(event);
  }
}
