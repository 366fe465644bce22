/*
 * Despite being a Runnable, this class captures a fixed argument array up front. Its run() passes
 * that array with the worker to StreamWorker.customMessage.
 */
package taurus;

final class CustomMessageCallback implements Runnable {
  private final StreamWorker worker;
  private final Object[] args;

  private CustomMessageCallback(StreamWorker worker, Object[] args) {
    this.worker = worker;
    this.args = args;
  }

  public static Runnable create(StreamWorker worker, Object[] args) {
    return new CustomMessageCallback(worker, args);
  }

  @Override
  public void run() {
    StreamWorker.customMessage(this.worker, this.args);
  }
}
