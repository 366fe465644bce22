/*
 * Wraps an ArrayCallback so that invoking it hands the delegate and its arguments to
 * StreamWorker.dispatchArrayCallback instead of calling the delegate directly.
 */
package taurus;

final class CallbackAccess16400 implements Callbacks.ArrayCallback {
  private final Callbacks.ArrayCallback delegate;

  private CallbackAccess16400(Callbacks.ArrayCallback delegate) {
    this.delegate = delegate;
  }

  public static Callbacks.ArrayCallback create(Callbacks.ArrayCallback delegate) {
    return new CallbackAccess16400(delegate);
  }

  @Override
  public void invoke(Object[] args) {
    StreamWorker.dispatchArrayCallback(delegate, args);
  }
}
