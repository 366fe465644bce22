/*
 * A shared, stateless Function2 that maps a RemoteParticipantImpl to the value of its getVersion.
 */
package taurus;

public final class ParticipantListFunction implements Function2 {

    private static final ParticipantListFunction INSTANCE = new ParticipantListFunction();

    private ParticipantListFunction() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object participant) {
        // Input that is not a participant throws ClassCastException.
        return ((RemoteParticipantImpl) participant).getVersion();
    }
}
