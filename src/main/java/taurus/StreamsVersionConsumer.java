/*
 * A Consumer2 that writes each value it receives into the streams version of the bound
 * ConferenceInfo.
 */
package taurus;

public final class StreamsVersionConsumer implements Consumer2 {

    private final ConferenceInfo conferenceInfo;

    private StreamsVersionConsumer(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public static Consumer2 create(ConferenceInfo conferenceInfo) {
        return new StreamsVersionConsumer(conferenceInfo);
    }

    @Override
    public void accept(Object version) {
        // Expects a Long. Null throws NullPointerException and other types fail the cast.
        this.conferenceInfo.setStreamsVersion(((Long) version).longValue());
    }
}
