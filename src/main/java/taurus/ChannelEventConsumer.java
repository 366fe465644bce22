/*
 * Stateless singleton Consumer whose accept hands its argument to P2PPeerConnectionChannel.reportSendOffer as a
 * ChannelEventTracker.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;
import owt.p2p.P2PPeerConnectionChannel;

public final  class ChannelEventConsumer implements Consumer {

    private static final  ChannelEventConsumer instance = new ChannelEventConsumer();

    private ChannelEventConsumer() {
    }

    public static Consumer getInstance() {
        return instance;
    }


    @Override
    public void accept(Object t) {
        // The cast throws ClassCastException for any other non-null type, while null passes
        // through.
        P2PPeerConnectionChannel.reportSendOffer((ChannelEventTracker) t);
    }
}
