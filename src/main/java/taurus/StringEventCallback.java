/*
 * Pairs a fixed String id with each ChannelEventTracker delivered to accept and passes both to
 * ConferenceClient.access$17400; an argument of another type fails the cast.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class StringEventCallback implements Consumer {
    private final String id;

    private StringEventCallback(String id) {
        this.id = id;
    }

    public static Consumer create(String id) {
        return new StringEventCallback(id);
    }

    @Override
    public void accept(Object arg) {
        ConferenceClient.access$17400(this.id, (ChannelEventTracker) arg);
    }
}
