/*
 * A shared, stateless Function2 that maps a RemoteParticipantImpl to its id; getInstance returns
 * one fixed object.
 */
package taurus;

public final class ParticipantIdReader implements Function2 {

    private static final ParticipantIdReader INSTANCE = new ParticipantIdReader();

    private ParticipantIdReader() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object participant) {
        // Input that is not a participant throws ClassCastException.
        return ((RemoteParticipantImpl) participant).getId();
    }
}
