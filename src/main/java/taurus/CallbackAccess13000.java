/*
 * Adapts an ArrayCallback call into StreamWorker.handleEvent13000, passing the worker captured at
 * creation plus the received arguments.
 */
package taurus;

final class CallbackAccess13000 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private CallbackAccess13000(StreamWorker owner) {
    this.owner = owner;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner) {
    return new CallbackAccess13000(owner);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.handleEvent13000(owner, args);
  }
}
