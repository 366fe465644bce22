/*
 * Packs a StreamWorker and an argument array into a Runnable. Its run() later calls
 * StreamWorker.connect with both values as they were given.
 */
package taurus;

final class ConnectTask implements Runnable {
  private final StreamWorker worker;
  private final Object[] args;

  private ConnectTask(StreamWorker worker, Object[] args) {
    this.worker = worker;
    this.args = args;
  }

  public static Runnable create(StreamWorker worker, Object[] args) {
    return new ConnectTask(worker, args);
  }

  @Override
  public void run() {
    StreamWorker.connect(this.worker, this.args);
  }
}
