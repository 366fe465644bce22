/*
 * A single shared, stateless Consumer that records a send_offer channel event on the tracker it
 * is given. trackOfferSent passes it to eventTracker.ifPresent once the local offer is set.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;
import owt.base.statistics.events.ChannelSoacEvent;

final class ChannelSoacConsumer implements Consumer {
    private static final ChannelSoacConsumer INSTANCE = new ChannelSoacConsumer();

    private ChannelSoacConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object _eventTracker) {
        final ChannelEventTracker eventTracker = (ChannelEventTracker) _eventTracker;

        eventTracker.track(new ChannelSoacEvent(
            "send_offer",
            -1L
        ));
    }
}
