/*
 * A shared, stateless Function that maps a JsonRemoteStream to its id(); getInstance returns one
 * fixed object.
 */
package taurus;

import java.util.function.Function;

public final class RemoteStreamIdExtractor implements Function {

    private static final RemoteStreamIdExtractor INSTANCE = new RemoteStreamIdExtractor();

    private RemoteStreamIdExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object stream) {
        // Input that is not a stream throws ClassCastException.
        return ((JsonRemoteStream) stream).id();
    }
}
