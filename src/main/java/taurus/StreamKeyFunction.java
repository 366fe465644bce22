/*
 * Stateless singleton that maps a remote stream to the key id/origin, used for the streams_on_join
 * attribute; id s1 with origin p2 gives "s1/p2".
 */
package taurus;

import java.util.function.Function;

final class StreamKeyFunction implements Function<JsonRemoteStream, String> {
    private static final StreamKeyFunction INSTANCE = new StreamKeyFunction();

    private StreamKeyFunction() {
    }

    public static Function<JsonRemoteStream, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(JsonRemoteStream stream) {
        return stream.id() + "/" + stream.origin();
    }
}
