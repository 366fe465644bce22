/*
 * Adapts a Consumer call into StreamWorker.handleFlagged17300 with the captured worker, flag and
 * inner consumer. The argument is cast to String, so a non-String argument throws
 * ClassCastException.
 */
package taurus;

import java.util.function.Consumer;

final class FlagCallbackAccess17300 implements Consumer {
  private final StreamWorker owner;

  private final boolean flag;

  private final Consumer consumer;

  private FlagCallbackAccess17300(StreamWorker owner, boolean flag, Consumer consumer) {
    this.owner = owner;
    this.flag = flag;
    this.consumer = consumer;
  }

  public static Consumer create(StreamWorker owner, boolean flag, Consumer consumer) {
    return new FlagCallbackAccess17300(owner, flag, consumer);
  }

  @Override
  public void accept(Object arg0) {
    StreamWorker.handleFlagged17300(owner, flag, consumer, (String) arg0);
  }
}
