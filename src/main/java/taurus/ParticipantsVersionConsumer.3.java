/*
 * A Consumer that stores the value it receives as the participants version of the bound
 * ConferenceInfo. The value must be a non-null Long, since it is cast and then unboxed.
 */
package taurus;

import java.util.function.Consumer;

public final class ParticipantsVersionConsumer implements Consumer {
    private final ConferenceInfo source;

    private ParticipantsVersionConsumer(final ConferenceInfo source) {
        this.source = source;
    }

    public static Consumer create(final ConferenceInfo target) {
        return new ParticipantsVersionConsumer(target);
    }

    @Override
    public void accept(final Object version) {

        source.setParticipantsVersion(((Long) version).longValue());
    }
}
