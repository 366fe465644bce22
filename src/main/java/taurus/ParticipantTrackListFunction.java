/*
 * A shared, stateless Function2 that maps a RemoteParticipantImpl to the value of its getVersion.
 */
package taurus;

public final class ParticipantTrackListFunction implements Function2 {

    private static final ParticipantTrackListFunction INSTANCE = new ParticipantTrackListFunction();

    private ParticipantTrackListFunction() {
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
