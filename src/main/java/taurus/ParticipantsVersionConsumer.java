/*
 * A Consumer that writes each value it receives into the participants version of the bound
 * ConferenceInfo.
 */
package taurus;

import java.util.function.Consumer;

public final class ParticipantsVersionConsumer implements Consumer {

    private final ConferenceInfo conferenceInfo;

    private ParticipantsVersionConsumer(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public static Consumer create(ConferenceInfo conferenceInfo) {
        return new ParticipantsVersionConsumer(conferenceInfo);
    }

    @Override
    public void accept(Object version) {
        // Expects a Long. A null value throws NullPointerException on unboxing, and other types
        // fail the cast.
        this.conferenceInfo.setParticipantsVersion(((Long) version).longValue());
    }
}
