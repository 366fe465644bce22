/*
 * A Consumer that writes each value it receives into the streams version of the bound
 * ConferenceInfo.
 */
package taurus;

import java.util.function.Consumer;

public final class StreamsVersionConsumer implements Consumer {

    private final ConferenceInfo conferenceInfo;

    private StreamsVersionConsumer(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public static Consumer create(ConferenceInfo conferenceInfo) {
        return new StreamsVersionConsumer(conferenceInfo);
    }

    @Override
    public void accept(Object version) {
        // Expects a Long. Null throws NullPointerException and other types fail the cast.
        this.conferenceInfo.setStreamsVersion(((Long) version).longValue());
    }
}
