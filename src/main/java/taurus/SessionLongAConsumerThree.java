/*
 * Consumer storing a new streams total version in the conference info.
 */
package taurus;

import java.util.function.Consumer;

public final class SessionLongAConsumerThree implements Consumer<Long> {
    private final ConferenceInfo session;

    private SessionLongAConsumerThree(ConferenceInfo session) {
        this.session = session;
    }

    public static Consumer<Long> of(ConferenceInfo session) {
        return new SessionLongAConsumerThree(session);
    }

    @Override
    public void accept(Long version) {
        session.setStreamsVersion(version);
    }
}
