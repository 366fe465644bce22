/*
 * Adapts an ArrayCallback call into StreamWorker.runJob16600. The worker, label, start time,
 * handle set, AtomicBoolean, consumer and tracker captured by create are passed in that order,
 * followed by the received arguments.
 */
package taurus;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

final class JobCallbackAccess16600 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private final String label;

  private final long startTime;

  private final Set handles;

  /**
   * The set and flag are stored by reference, so the job sees any changes the creator makes to
   * them after create.
   */
  private final AtomicBoolean flag;

  private final Consumer consumer;

  private final Tracker5 tracker;

  private JobCallbackAccess16600(StreamWorker owner, String label, long startTime, Set handles,
      AtomicBoolean flag, Consumer consumer, Tracker5 tracker) {
    this.owner = owner;
    this.label = label;
    this.startTime = startTime;
    this.handles = handles;
    this.flag = flag;
    this.consumer = consumer;
    this.tracker = tracker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner, String label, long startTime,
      Set handles, AtomicBoolean flag, Consumer consumer, Tracker5 tracker) {
    return new JobCallbackAccess16600(owner, label, startTime, handles, flag, consumer, tracker);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.runJob16600(owner, label, startTime, handles, flag, consumer, tracker, args);
  }
}
