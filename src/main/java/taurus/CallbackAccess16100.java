/*
 * Adapts an ArrayCallback call into StreamWorker.handleEvent16100, passing the worker captured at
 * creation plus the received arguments.
 */
package taurus;

final class CallbackAccess16100 implements Callbacks.ArrayCallback {
  private final StreamWorker owner;

  private CallbackAccess16100(StreamWorker owner) {
    this.owner = owner;
  }

  public static Callbacks.ArrayCallback create(StreamWorker owner) {
    return new CallbackAccess16100(owner);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.handleEvent16100(owner, args);
  }
}
