/*
 * A shared, stateless Function that maps a JsonRemoteStream to the value of its getVersion.
 */
package taurus;

import java.util.function.Function;

public final class StreamSsrcFunction implements Function {

    private static final StreamSsrcFunction INSTANCE = new StreamSsrcFunction();

    private StreamSsrcFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object stream) {
        // Input that is not a stream throws ClassCastException.
        return ((JsonRemoteStream) stream).getVersion();
    }
}
