/*
 * Packs a StreamWorker and an argument array into a Runnable. Its run() later calls
 * StreamWorker.failover with both values as they were given.
 */
package taurus;

final class FailoverTask implements Runnable {
  private final StreamWorker worker;
  private final Object[] args;

  private FailoverTask(StreamWorker worker, Object[] args) {
    this.worker = worker;
    this.args = args;
  }

  public static Runnable create(StreamWorker worker, Object[] args) {
    return new FailoverTask(worker, args);
  }

  @Override
  public void run() {
    StreamWorker.failover(this.worker, this.args);
  }
}
