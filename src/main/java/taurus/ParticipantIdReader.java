/*
 * A shared, stateless Function that maps a RemoteParticipantImpl to its id; getInstance returns
 * one fixed object.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantIdReader implements Function {

    private static final ParticipantIdReader INSTANCE = new ParticipantIdReader();

    private ParticipantIdReader() {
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
