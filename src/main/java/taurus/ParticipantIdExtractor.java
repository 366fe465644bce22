/*
 * A shared, stateless Function that maps a RemoteParticipantImpl to its id; getInstance returns
 * one fixed object.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantIdExtractor implements Function {

    private static final ParticipantIdExtractor INSTANCE = new ParticipantIdExtractor();

    private ParticipantIdExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object participant) {
        // Input that is not a participant throws ClassCastException.
        return ((RemoteParticipantImpl) participant).getId();
    }
}
