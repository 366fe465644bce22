/*
 * Consumer2 storing a new participants total version in the conference info.
 */
package taurus;

public final class ParticipantsVersionSetter implements Consumer2<Long> {
    private final ConferenceInfo session;

    private ParticipantsVersionSetter(ConferenceInfo session) {
        this.session = session;
    }

    public static Consumer2<Long> create(ConferenceInfo session) {
        return new ParticipantsVersionSetter(session);
    }

    @Override
    public void accept(Long version) {
        session.setParticipantsVersion(version);
    }
}
