/*
 * A shared, stateless Function that maps a RemoteParticipantImpl to the value of its getVersion.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantTrackListFunction implements Function {

    private static final ParticipantTrackListFunction INSTANCE = new ParticipantTrackListFunction();

    private ParticipantTrackListFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object participant) {
        // Input that is not a participant throws ClassCastException.
        return ((RemoteParticipantImpl) participant).getVersion();
    }
}
