/*
 * Adapts an ArrayCallback call into StreamWorker.handleEvent15600, passing the worker captured at
 * creation plus the received arguments.
 */
package taurus;

final class CallbackAccess15600 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private CallbackAccess15600(StreamWorker owner) {
    this.owner = owner;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner) {
    return new CallbackAccess15600(owner);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.handleEvent15600(owner, args);
  }
}
