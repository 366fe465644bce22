/*
 * A shared, stateless Function2 that maps a JsonRemoteStream to its id().
 */
package taurus;

public final class RemoteStreamIdReader implements Function2 {

    private static final RemoteStreamIdReader INSTANCE = new RemoteStreamIdReader();

    private RemoteStreamIdReader() {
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
