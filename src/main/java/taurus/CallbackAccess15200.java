/*
 * Adapts an ArrayCallback call into StreamWorker.handleEvent15200, passing the worker captured at
 * creation plus the received arguments.
 */
package taurus;

final class CallbackAccess15200 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private CallbackAccess15200(StreamWorker owner) {
    this.owner = owner;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner) {
    return new CallbackAccess15200(owner);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.handleEvent15200(owner, args);
  }
}
