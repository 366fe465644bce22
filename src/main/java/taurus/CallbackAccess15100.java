/*
 * Adapts an ArrayCallback call into StreamWorker.handleEvent15100, passing the worker captured at
 * creation plus the received arguments.
 */
package taurus;

final class CallbackAccess15100 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private CallbackAccess15100(StreamWorker owner) {
    this.owner = owner;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner) {
    return new CallbackAccess15100(owner);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.handleEvent15100(owner, args);
  }
}
