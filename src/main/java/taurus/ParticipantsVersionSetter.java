/*
 * Consumer storing a new participants total version in the conference info.
 */
package taurus;

import java.util.function.Consumer;

public final class ParticipantsVersionSetter implements Consumer<Long> {
    private final ConferenceInfo session;

    private ParticipantsVersionSetter(ConferenceInfo session) {
        this.session = session;
    }

    public static Consumer<Long> create(ConferenceInfo session) {
        return new ParticipantsVersionSetter(session);
    }

    @Override
    public void accept(Long version) {
        session.setParticipantsVersion(version);
    }
}
