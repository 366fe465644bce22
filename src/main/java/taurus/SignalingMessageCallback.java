/*
 * Adapts a StreamWorker to Callbacks.ArrayCallback. Each call hands the incoming array, as it
 * arrives, to StreamWorker.signalingMessage for that worker.
 */
package taurus;

final class SignalingMessageCallback implements Callbacks.ArrayCallback {
  private final StreamWorker worker;

  private SignalingMessageCallback(StreamWorker worker) {
    this.worker = worker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker worker) {
    return new SignalingMessageCallback(worker);
  }

  @Override
  public void call(Object[] args) {
    StreamWorker.signalingMessage(this.worker, args);
  }
}
