/*
 * A shared, stateless Function that maps a RemoteParticipantImpl to the value of its getVersion.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantVersionFunction implements Function {

    private static final ParticipantVersionFunction INSTANCE = new ParticipantVersionFunction();

    private ParticipantVersionFunction() {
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
