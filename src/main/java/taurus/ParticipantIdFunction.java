/*
 * A shared, stateless Function that maps a RemoteParticipantImpl to its id; getInstance always
 * returns the same object.
 */
package taurus;

import java.util.function.Function;

public final class ParticipantIdFunction implements Function {

    private static final ParticipantIdFunction INSTANCE = new ParticipantIdFunction();

    private ParticipantIdFunction() {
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
