/*
 * Adapts a StreamWorker to Callbacks.ArrayCallback. Each call hands the incoming array, as it
 * arrives, to StreamWorker.serverDisconnected for that worker.
 */
package taurus;

final class ServerDisconnectCallback implements Callbacks.ArrayCallback {
  private final StreamWorker worker;

  private ServerDisconnectCallback(StreamWorker worker) {
    this.worker = worker;
  }

  public static Callbacks.ArrayCallback create(StreamWorker worker) {
    return new ServerDisconnectCallback(worker);
  }

  @Override
  public void call(Object[] args) {
    StreamWorker.serverDisconnected(this.worker, args);
  }
}
