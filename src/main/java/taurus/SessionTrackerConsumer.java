/*
 * Consumer adapter bound to one SessionChannel: each accepted object is cast to
 * ChannelEventTracker and passed with the session to SessionChannel.handleSessionTracker.
 */
package taurus;

import java.util.function.Consumer;

import owt.base.statistics.ChannelEventTracker;

final class SessionTrackerConsumer implements Consumer {
    private final SessionChannel session;

    private SessionTrackerConsumer(SessionChannel sessionChannel) {
        this.session = sessionChannel;
    }

    public static Consumer create(SessionChannel sessionChannel) {
        return new SessionTrackerConsumer(sessionChannel);
    }

    @Override
    public void accept(Object tracker) {
        // Other argument types throw ClassCastException.
        SessionChannel.handleSessionTracker(this.session, (ChannelEventTracker) tracker);
    }
}
