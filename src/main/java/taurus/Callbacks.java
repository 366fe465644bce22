/*
 * Callback types of the signaling socket's adapters. ArrayCallback takes the argument array of one
 * socket event or acknowledgement; it is the socket's ArgsCallback under the name the transport's
 * and stream worker's adapters use, which implement it as call or as invoke (each hands on to the
 * other, so an adapter implements one of the two).
 */
package taurus;

public final class Callbacks {

    private Callbacks() {
    }

    public interface ArrayCallback extends ArgsCallback {

        @Override
        default void call(Object... args) {
            invoke(args);
        }

        default void invoke(Object[] args) {
            call(args);
        }
    }
}
