/*
 * Packs a StreamWorker and an argument array into a Runnable. Its run() later calls
 * StreamWorker.forwardAck with both values as they were given.
 */
package taurus;

final class ForwardAckTask implements Runnable {
  private final StreamWorker worker;
  private final Object[] args;

  private ForwardAckTask(StreamWorker worker, Object[] args) {
    this.worker = worker;
    this.args = args;
  }

  public static Runnable create(StreamWorker worker, Object[] args) {
    return new ForwardAckTask(worker, args);
  }

  @Override
  public void run() {
    StreamWorker.forwardAck(this.worker, this.args);
  }
}
