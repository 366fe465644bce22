/*
 * Adapts a StreamWorker to Callbacks.ArrayCallback. Each call hands the incoming array, as it
 * arrives, to StreamWorker.participantStatus for that worker.
 */
package taurus;

final class ParticipantStatusCallback implements Callbacks.ArrayCallback {
  private final StreamWorker worker;

  private ParticipantStatusCallback(StreamWorker worker) {
    this.worker = worker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker worker) {
    return new ParticipantStatusCallback(worker);
  }

  @Override
  public void call(Object[] args) {
    StreamWorker.participantStatus(this.worker, args);
  }
}
