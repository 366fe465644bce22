/*
 * A shared, stateless Function that maps a JsonRemoteStream to the value of its getVersion.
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
    public Object apply(Object stream) {
        // Input that is not a stream throws ClassCastException.
        return ((JsonRemoteStream) stream).getVersion();
    }
}
