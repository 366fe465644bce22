/*
 * A single shared Function2 that maps a JsonRemoteStream to its id. It keeps no state, and any
 * other argument type throws ClassCastException.
 */
package taurus;

public final class StreamIdFunction implements Function2 {
    private static final StreamIdFunction INSTANCE = new StreamIdFunction();

    private StreamIdFunction() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object rawStream) {
        final JsonRemoteStream stream = (JsonRemoteStream) rawStream;

        return stream.id();
    }
}
