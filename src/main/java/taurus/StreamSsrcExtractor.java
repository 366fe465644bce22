/*
 * A shared, stateless Function2 that maps a JsonRemoteStream to the value of its getVersion.
 */
package taurus;

public final class StreamSsrcExtractor implements Function2 {

    private static final StreamSsrcExtractor INSTANCE = new StreamSsrcExtractor();

    private StreamSsrcExtractor() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object stream) {
        // Input that is not a stream throws ClassCastException.
        return ((JsonRemoteStream) stream).getVersion();
    }
}
