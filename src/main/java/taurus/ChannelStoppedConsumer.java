/*
 * Stop callback given to each new channel tracker in applyEvent; the tracker passes itself back,
 * and the owner removes it and queues its final log.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class ChannelStoppedConsumer implements Consumer {
  private final DefaultConferenceEventTracker owner;

  private ChannelStoppedConsumer(DefaultConferenceEventTracker owner) {
    this.owner = owner;
  }

  public static Consumer create(DefaultConferenceEventTracker owner) {
    return new ChannelStoppedConsumer(owner);
  }

  @Override
  public void accept(Object object) {
    owner.removeChannelTracker((ChannelEventTracker) object);
  }
}
