/*
 * Adapts a Consumer2 call into StreamWorker.handleFlagged17300 with the captured worker, flag and
 * inner consumer. The argument is cast to String, so a non-String argument throws
 * ClassCastException.
 */
package taurus;

final class FlagCallbackAccess17300 implements Consumer2 {
  private final StreamWorker owner;

  private final boolean flag;

  private final Consumer2 consumer;

  private FlagCallbackAccess17300(StreamWorker owner, boolean flag, Consumer2 consumer) {
    this.owner = owner;
    this.flag = flag;
    this.consumer = consumer;
  }

  public static Consumer2 create(StreamWorker owner, boolean flag, Consumer2 consumer) {
    return new FlagCallbackAccess17300(owner, flag, consumer);
  }

  @Override
  public void accept(Object arg0) {
    StreamWorker.handleFlagged17300(owner, flag, consumer, (String) arg0);
  }
}
