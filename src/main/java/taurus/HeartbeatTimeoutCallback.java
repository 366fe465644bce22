/*
 * Adapts a StreamWorker to Callbacks.ArrayCallback. Each call hands the incoming array, as it
 * arrives, to StreamWorker.heartbeatTimeout for that worker.
 */
package taurus;

final class HeartbeatTimeoutCallback implements Callbacks.ArrayCallback {
  private final StreamWorker worker;

  private HeartbeatTimeoutCallback(StreamWorker worker) {
    this.worker = worker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker worker) {
    return new HeartbeatTimeoutCallback(worker);
  }

  @Override
  public void call(Object[] args) {
    StreamWorker.heartbeatTimeout(this.worker, args);
  }
}
