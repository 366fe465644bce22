/*
 * A shared, stateless Function that maps a JsonRemoteStream to its id().
 */
package taurus;

import java.util.function.Function;

public final class RemoteStreamIdFunction implements Function {

    private static final RemoteStreamIdFunction INSTANCE = new RemoteStreamIdFunction();

    private RemoteStreamIdFunction() {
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
