/*
 * A stateless Consumer shared through one eagerly built instance; accept casts its argument to
 * ChannelEventTracker and passes it to P2PClient.access$15900.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class StatsSingletonCallback implements Consumer {
    private static final StatsSingletonCallback INSTANCE = new StatsSingletonCallback();

    private StatsSingletonCallback() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        P2PClient.access$15900((ChannelEventTracker) arg);
    }
}
