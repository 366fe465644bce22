/*
 * Packs a StreamWorker and an argument array into a Runnable. Its run() later calls
 * StreamWorker.streamRemoved with both values as they were given.
 */
package taurus;

final class StreamRemovedTask implements Runnable {
  private final StreamWorker worker;
  private final Object[] args;

  private StreamRemovedTask(StreamWorker worker, Object[] args) {
    this.worker = worker;
    this.args = args;
  }

  public static Runnable create(StreamWorker worker, Object[] args) {
    return new StreamRemovedTask(worker, args);
  }

  @Override
  public void run() {
    StreamWorker.streamRemoved(this.worker, this.args);
  }
}
