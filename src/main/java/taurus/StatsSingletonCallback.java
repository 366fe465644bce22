/*
 * A stateless Consumer2 shared through one eagerly built instance; accept casts its argument to
 * ChannelEventTracker and passes it to P2PClient.access$15900.
 */
package taurus;

import owt.base.statistics.ChannelEventTracker;

final class StatsSingletonCallback implements Consumer2 {
    private static final StatsSingletonCallback INSTANCE = new StatsSingletonCallback();

    private StatsSingletonCallback() {
    }

    public static Consumer2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        P2PClient.access$15900((ChannelEventTracker) arg);
    }
}
