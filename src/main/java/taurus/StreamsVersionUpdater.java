/*
 * A Consumer that stores each value it receives as the streams version of the bound
 * ConferenceInfo.
 */
package taurus;

import java.util.function.Consumer;

public final class StreamsVersionUpdater implements Consumer {

    private final ConferenceInfo conferenceInfo;

    private StreamsVersionUpdater(ConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
    }

    public static Consumer create(ConferenceInfo conferenceInfo) {
        return new StreamsVersionUpdater(conferenceInfo);
    }

    @Override
    public void accept(Object version) {
        // Expects a Long. Null throws NullPointerException and other types fail the cast.
        this.conferenceInfo.setStreamsVersion(((Long) version).longValue());
    }
}
