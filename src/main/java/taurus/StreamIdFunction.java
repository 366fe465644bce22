/*
 * A single shared Function that maps a JsonRemoteStream to its id. It keeps no state, and any
 * other argument type throws ClassCastException.
 */
package taurus;

import java.util.function.Function;

public final class StreamIdFunction implements Function {
    private static final StreamIdFunction INSTANCE = new StreamIdFunction();

    private StreamIdFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object rawStream) {
        final JsonRemoteStream stream = (JsonRemoteStream) rawStream;

        return stream.id();
    }
}
