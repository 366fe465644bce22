/*
 * Packs a StreamWorker and an argument array into a Runnable. Its run() later calls
 * StreamWorker.streamError with both values as they were given.
 */
package taurus;

final class StreamErrorTask implements Runnable {
  private final StreamWorker worker;
  private final Object[] args;

  private StreamErrorTask(StreamWorker worker, Object[] args) {
    this.worker = worker;
    this.args = args;
  }

  public static Runnable create(StreamWorker worker, Object[] args) {
    return new StreamErrorTask(worker, args);
  }

  @Override
  public void run() {
    StreamWorker.streamError(this.worker, this.args);
  }
}
