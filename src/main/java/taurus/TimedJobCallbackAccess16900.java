/*
 * Adapts an ArrayCallback call into StreamWorker.runTimedJob16900. The worker, start time, count,
 * label, handle set, AtomicBoolean, consumer and tracker captured by create are passed in that
 * order, followed by the received arguments.
 */
package taurus;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

final class TimedJobCallbackAccess16900 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private final long startTime;

  private final int count;

  private final String label;

  private final Set handles;

  /**
   * The flag and handle set are shared references, so changes made by the creator after create are
   * visible to the job.
   */
  private final AtomicBoolean flag;

  private final Consumer consumer;

  private final Tracker5 tracker;

  private TimedJobCallbackAccess16900(StreamWorker owner, long startTime, int count, String label,
      Set handles, AtomicBoolean flag, Consumer consumer, Tracker5 tracker) {
    this.owner = owner;
    this.startTime = startTime;
    this.count = count;
    this.label = label;
    this.handles = handles;
    this.flag = flag;
    this.consumer = consumer;
    this.tracker = tracker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner, long startTime, int count,
      String label, Set handles, AtomicBoolean flag, Consumer consumer, Tracker5 tracker) {
    return new TimedJobCallbackAccess16900(owner, startTime, count, label, handles, flag, consumer,
        tracker);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.runTimedJob16900(owner, startTime, count, label, handles, flag, consumer, tracker,
        args);
  }
}
