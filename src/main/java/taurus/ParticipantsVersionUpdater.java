/*
 * A Consumer that stores each value it receives as the participants version of the bound
 * ConferenceInfo.
 */
package taurus;

import java.util.function.Consumer;

public final class ParticipantsVersionUpdater implements Consumer {

    private final ConferenceInfo conferenceInfo;

    private ParticipantsVersionUpdater(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public static Consumer create(ConferenceInfo conferenceInfo) {
        return new ParticipantsVersionUpdater(conferenceInfo);
    }

    @Override
    public void accept(Object version) {
        // Expects a Long. Null throws NullPointerException and other types fail the cast.
        this.conferenceInfo.setParticipantsVersion(((Long) version).longValue());
    }
}
