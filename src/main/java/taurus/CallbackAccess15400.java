/*
 * Adapts an ArrayCallback call into StreamWorker.handleEvent15400, passing the worker captured at
 * creation plus the received arguments.
 */
package taurus;

final class CallbackAccess15400 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private CallbackAccess15400(StreamWorker owner) {
    this.owner = owner;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner) {
    return new CallbackAccess15400(owner);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.handleEvent15400(owner, args);
  }
}
