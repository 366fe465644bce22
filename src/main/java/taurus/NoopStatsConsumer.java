/*
 * Stateless Consumer2 that casts each object to ChannelEventTracker and passes it to
 * SessionChannel.handleNoopStats; create always returns the one shared instance.
 */
package taurus;

import owt.base.statistics.ChannelEventTracker;

final class NoopStatsConsumer implements Consumer2 {
    private static final NoopStatsConsumer INSTANCE = new NoopStatsConsumer();

    private NoopStatsConsumer() {
    }

    public static Consumer2 create() {
        return INSTANCE;
    }

    @Override
    public void accept(Object obj) {
        SessionChannel.handleNoopStats((ChannelEventTracker) obj);
    }
}
