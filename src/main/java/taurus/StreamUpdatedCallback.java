/*
 * Adapts a StreamWorker to Callbacks.ArrayCallback. Each call hands the incoming array, as it
 * arrives, to StreamWorker.streamUpdated for that worker.
 */
package taurus;

final class StreamUpdatedCallback implements Callbacks.ArrayCallback {
  private final StreamWorker worker;

  private StreamUpdatedCallback(StreamWorker worker) {
    this.worker = worker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker worker) {
    return new StreamUpdatedCallback(worker);
  }

  @Override
  public void call(Object[] args) {
    StreamWorker.streamUpdated(this.worker, args);
  }
}
