/*
 * Pairs a fixed primitive long id with each ChannelEventTracker given to accept and passes both to
 * P2PClient.access$15800.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class LongEventCallbackA implements Consumer {
    private final long id;

    private LongEventCallbackA(long id) {
        this.id = id;
    }

    public static Consumer create(long id) {
        return new LongEventCallbackA(id);
    }

    @Override
    public void accept(Object arg) {
        P2PClient.access$15800(this.id, (ChannelEventTracker) arg);
    }
}
