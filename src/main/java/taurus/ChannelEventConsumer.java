/*
 * Stateless singleton Consumer2 whose accept hands its argument to P2PPeerConnectionChannel.reportSendOffer as a
 * ChannelEventTracker.
 */
package taurus;

import owt.base.statistics.ChannelEventTracker;
import owt.p2p.P2PPeerConnectionChannel;

public final  class ChannelEventConsumer implements Consumer2 {

    private static final  ChannelEventConsumer instance = new ChannelEventConsumer();

    private ChannelEventConsumer() {
    }

    public static Consumer2 getInstance() {
        return instance;
    }


    @Override
    public void accept(Object t) {
        // The cast throws ClassCastException for any other non-null type, while null passes
        // through.
        P2PPeerConnectionChannel.reportSendOffer((ChannelEventTracker) t);
    }
}
