/*
 * The contract both subscribers follow: start or stop one stream's subscription, or stop them all
 * at once.
 */
package taurus;

import owt.base.ActionCallback;
import owt.conference.api.SubscriptionParams;

public interface StreamSubscriber {

  void stopAll();

  void subscribe(String tid, JsonRemoteStream stream, SubscriptionParams params, ActionCallback<ChannelHost> callback);

  void unsubscribe(String tid, JsonRemoteStream stream, boolean immediately);

}
