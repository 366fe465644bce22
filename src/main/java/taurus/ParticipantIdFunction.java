/*
 * A shared, stateless Function2 that maps a RemoteParticipantImpl to its id; getInstance always
 * returns the same object.
 */
package taurus;

public final class ParticipantIdFunction implements Function2 {

    private static final ParticipantIdFunction INSTANCE = new ParticipantIdFunction();

    private ParticipantIdFunction() {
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
