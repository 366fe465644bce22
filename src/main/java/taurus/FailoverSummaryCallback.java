/*
 * Adapts a StreamWorker to Callbacks.ArrayCallback. Each call hands the incoming array, as it
 * arrives, to StreamWorker.failoverSummary for that worker.
 */
package taurus;

final class FailoverSummaryCallback implements Callbacks.ArrayCallback {
  private final StreamWorker worker;

  private FailoverSummaryCallback(StreamWorker worker) {
    this.worker = worker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker worker) {
    return new FailoverSummaryCallback(worker);
  }

  @Override
  public void call(Object[] args) {
    StreamWorker.failoverSummary(this.worker, args);
  }
}
