/*
 * A shared, stateless Function2 that maps a JsonRemoteStream to its id().
 */
package taurus;

public final class RemoteStreamIdFunction implements Function2 {

    private static final RemoteStreamIdFunction INSTANCE = new RemoteStreamIdFunction();

    private RemoteStreamIdFunction() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object stream) {
        // Input that is not a stream throws ClassCastException.
        return ((JsonRemoteStream) stream).id();
    }
}
