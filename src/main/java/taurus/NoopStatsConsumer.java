/*
 * Stateless Consumer that casts each object to ChannelEventTracker and passes it to
 * SessionChannel.handleNoopStats; create always returns the one shared instance.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class NoopStatsConsumer implements Consumer {
    private static final NoopStatsConsumer INSTANCE = new NoopStatsConsumer();

    private NoopStatsConsumer() {
    }

    public static Consumer create() {
        return INSTANCE;
    }

    @Override
    public void accept(Object tracker) {
        SessionChannel.handleNoopStats((ChannelEventTracker) tracker);
    }
}
