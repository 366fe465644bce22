/*
 * Hooks a subscriber uses to start, drop and check resolution updates for remote stream
 * subscriptions.
 */
package taurus;

import owt.base.ActionCallback;

public interface SubscriptionHost {

  void subscribeStream(final JsonRemoteStream remoteStream, final SubscribeOptions options, final ActionCallback<ChannelHost> observer);

  void removeStream(JsonRemoteStream stream);

  boolean isResolutionUpdateEnabled();

}
