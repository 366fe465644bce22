/*
 * Offers each element to the given queue after casting it to LogItem; flushRoomStats uses it for
 * channel log items, and any other element throws ClassCastException.
 */
package taurus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import owt.base.statistics.LogItem;

final class QueueOfferConsumer implements Consumer {
  private final LinkedBlockingQueue queue;

  private QueueOfferConsumer(LinkedBlockingQueue queue) {
    this.queue = queue;
  }

  public static Consumer create(LinkedBlockingQueue queue) {
    return new QueueOfferConsumer(queue);
  }

  @Override
  public void accept(Object object) {
    queue.offer((LogItem) object);
  }
}
