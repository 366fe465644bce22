/*
 * Pairs a fixed primitive long id with each ChannelEventTracker given to accept and passes both to
 * P2PClient.access$16700.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class LongEventCallbackB implements Consumer {
    private final long id;

    private LongEventCallbackB(long id) {
        this.id = id;
    }

    public static Consumer create(long id) {
        return new LongEventCallbackB(id);
    }

    @Override
    public void accept(Object arg) {
        P2PClient.access$16700(this.id, (ChannelEventTracker) arg);
    }
}
