/*
 * A Consumer that stores each value it receives as the streams version of the bound
 * ConferenceInfo.
 */
package taurus;

import java.util.function.Consumer;

public final class StreamsVersionSink implements Consumer {

    private final ConferenceInfo conferenceInfo;

    private StreamsVersionSink(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public static Consumer create(ConferenceInfo conferenceInfo) {
        return new StreamsVersionSink(conferenceInfo);
    }

    @Override
    public void accept(Object version) {
        // Expects a Long. Null throws NullPointerException and other types fail the cast.
        this.conferenceInfo.setStreamsVersion(((Long) version).longValue());
    }
}
