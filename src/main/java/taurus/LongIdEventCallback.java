/*
 * Like the long-id consumers but stores a boxed Long, which may be null, and passes it with each
 * ChannelEventTracker to P2PClient.access$16000.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class LongIdEventCallback implements Consumer {
    private final Long id;

    private LongIdEventCallback(Long id) {
        this.id = id;
    }

    public static Consumer create(Long id) {
        return new LongIdEventCallback(id);
    }

    @Override
    public void accept(Object arg) {
        P2PClient.access$16000(this.id, (ChannelEventTracker) arg);
    }
}
