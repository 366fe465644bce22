/*
 * A Consumer2 that writes each value it receives into the participants version of the bound
 * ConferenceInfo.
 */
package taurus;

public final class ParticipantsVersionConsumer implements Consumer2 {

    private final ConferenceInfo conferenceInfo;

    private ParticipantsVersionConsumer(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public static Consumer2 create(ConferenceInfo conferenceInfo) {
        return new ParticipantsVersionConsumer(conferenceInfo);
    }

    @Override
    public void accept(Object version) {
        // Expects a Long. A null value throws NullPointerException on unboxing, and other types
        // fail the cast.
        this.conferenceInfo.setParticipantsVersion(((Long) version).longValue());
    }
}
