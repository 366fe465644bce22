/*
 * Pairs a fixed String id with each ChannelEventTracker given to accept and passes both to
 * ConferenceClient.access$16600; other argument types fail the cast.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class StringEventCallbackB implements Consumer {
    private final String id;

    private StringEventCallbackB(String id) {
        this.id = id;
    }

    public static Consumer create(String id) {
        return new StringEventCallbackB(id);
    }

    @Override
    public void accept(Object arg) {
        ConferenceClient.access$16600(this.id, (ChannelEventTracker) arg);
    }
}
