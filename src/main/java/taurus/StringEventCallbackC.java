/*
 * Pairs a fixed String id with each ChannelEventTracker given to accept and passes both to
 * P2PClient.access$16100; other argument types fail the cast.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class StringEventCallbackC implements Consumer {
    private final String id;

    private StringEventCallbackC(String id) {
        this.id = id;
    }

    public static Consumer create(String id) {
        return new StringEventCallbackC(id);
    }

    @Override
    public void accept(Object arg) {
        P2PClient.access$16100(this.id, (ChannelEventTracker) arg);
    }
}
