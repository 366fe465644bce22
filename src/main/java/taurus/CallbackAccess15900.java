/*
 * Adapts an ArrayCallback call into StreamWorker.handleEvent15900, passing the worker captured at
 * creation plus the received arguments.
 */
package taurus;

final class CallbackAccess15900 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private CallbackAccess15900(StreamWorker owner) {
    this.owner = owner;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner) {
    return new CallbackAccess15900(owner);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.handleEvent15900(owner, args);
  }
}
