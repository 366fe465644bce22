/*
 * Wraps another ArrayCallback so each call goes through SocketIOTransport.invokeCallback with the
 * wrapped callback and the arguments, not straight to it.
 */
package taurus;

final class DelegatingCallback implements Callbacks.ArrayCallback {
    private final Callbacks.ArrayCallback callback;

    private DelegatingCallback(Callbacks.ArrayCallback callback) {
        this.callback = callback;
    }

    public static Callbacks.ArrayCallback create(Callbacks.ArrayCallback callback) {
        return new DelegatingCallback(callback);
    }

    @Override
    public void call(Object[] args) {
        SocketIOTransport.invokeCallback(this.callback, args);
    }
}
