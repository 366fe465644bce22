/*
 * A shared, stateless Function that maps a RemoteParticipantImpl to the value of its getVersion.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantListFunction implements Function {

    private static final ParticipantListFunction INSTANCE = new ParticipantListFunction();

    private ParticipantListFunction() {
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
