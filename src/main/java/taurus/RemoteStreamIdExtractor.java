/*
 * A shared, stateless Function2 that maps a JsonRemoteStream to its id(); getInstance returns one
 * fixed object.
 */
package taurus;

public final class RemoteStreamIdExtractor implements Function2 {

    private static final RemoteStreamIdExtractor INSTANCE = new RemoteStreamIdExtractor();

    private RemoteStreamIdExtractor() {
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
