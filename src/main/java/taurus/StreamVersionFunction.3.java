/*
 * A single shared Function that maps a JsonRemoteStream to its version. It keeps no state, so one
 * instance serves every caller, and other types throw ClassCastException.
 */
package taurus;

import java.util.function.Function;

public final class StreamVersionFunction implements Function {
    private static final StreamVersionFunction INSTANCE = new StreamVersionFunction();

    private StreamVersionFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object rawStream) {
        final JsonRemoteStream stream = (JsonRemoteStream) rawStream;

        return stream.getVersion();
    }
}
