/*
 * Pairs a fixed primitive long id with each ChannelEventTracker given to accept and passes both to
 * P2PClient.access$16800.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class LongEventCallbackC implements Consumer {
    private final long id;

    private LongEventCallbackC(long id) {
        this.id = id;
    }

    public static Consumer create(long id) {
        return new LongEventCallbackC(id);
    }

    @Override
    public void accept(Object arg) {
        P2PClient.access$16800(this.id, (ChannelEventTracker) arg);
    }
}
