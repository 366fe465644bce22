/*
 * Acknowledgement callback of the signaling socket: called with the arguments the server sent
 * back for an emitted message.
 */
package taurus;

public interface ArgsCallback {
    void call(Object... args);

    /** The same acknowledgement, under the name the conference client uses. */
    default void onResult(Object... args) {
        call(args);
    }
}
