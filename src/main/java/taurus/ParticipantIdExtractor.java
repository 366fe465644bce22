/*
 * A shared, stateless Function2 that maps a RemoteParticipantImpl to its id; getInstance returns
 * one fixed object.
 */
package taurus;

public final class ParticipantIdExtractor implements Function2 {

    private static final ParticipantIdExtractor INSTANCE = new ParticipantIdExtractor();

    private ParticipantIdExtractor() {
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
