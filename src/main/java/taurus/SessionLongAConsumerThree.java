/*
 * Consumer2 storing a new streams total version in the conference info.
 */
package taurus;

public final class SessionLongAConsumerThree implements Consumer2<Long> {
    private final ConferenceInfo session;

    private SessionLongAConsumerThree(ConferenceInfo session) {
        this.session = session;
    }

    public static Consumer2<Long> of(ConferenceInfo session) {
        return new SessionLongAConsumerThree(session);
    }

    @Override
    public void accept(Long version) {
        session.setStreamsVersion(version);
    }
}
