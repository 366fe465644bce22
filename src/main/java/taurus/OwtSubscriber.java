/*
 * Routes MixedStream instances to a DirectSubscriber and every other stream to a
 * ScheduledSubscriber. Both are built on one host adapter over the ConferenceClient and its work
 * executor. The adapter forwards subscribe requests to the client, and its resolution-update flag
 * follows client.isSessionActive. A client-config switch can force params.h off before routing.
 */
package taurus;

import owt.base.ActionCallback;
import owt.base.OwtClientConfig;
import owt.base.log.OwtLog;
import owt.base.utils.ConvertUtil;
import owt.conference.api.SubscriptionParams;

public class OwtSubscriber implements StreamSubscriber {
  private final static String TAG = "OwtSubscriberImpl";

  private boolean forceSoftDecoder;

  private StreamSubscriber directSubscriber;

  private StreamSubscriber scheduledSubscriber;

  public OwtSubscriber(final ConferenceClient client) {
    SubscriptionHost host = new SubscriptionHost() {
      @Override
      public void subscribeStream(JsonRemoteStream remoteStream, SubscribeOptions options, ActionCallback<ChannelHost> observer) {
        client.subscribeWithOptions(remoteStream, options, observer);
      }

      @Override
      public void removeStream(JsonRemoteStream stream) {
        client.addRemoteStream(stream);
      }

      @Override
      public boolean isResolutionUpdateEnabled() {
        return client.isSessionActive();
      }
    };
    directSubscriber = new DirectSubscriber(host, client.getThreadExecutor().getWorkExecutor(), client.getSessionConfig());
    scheduledSubscriber =  new ScheduledSubscriber(host, client.getThreadExecutor().getWorkExecutor(), client.getSessionConfig());
    // Set when the configured size string parses above zero, unless dynamic video decoding is on,
    // which always clears it.
    forceSoftDecoder = ConvertUtil.parseInteger(OwtClientConfig.get().getPropertyString(OwtClientConfig.GrayKey.FORCE_SOFT_DECODER_VIDEO_SIZE)) > 0;
    if (OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.ENABLE_VIDEO_DYNAMIC_DECODER)) {
      forceSoftDecoder = false;
    }
  }

  @Override
  public void subscribe(final String tid, final JsonRemoteStream stream, final SubscriptionParams params, final ActionCallback<ChannelHost> callback) {
    if (forceSoftDecoder && params != null && params.h) {
      OwtLog.i(TAG, "force disable update resolution while force soft decoder for small video is enabled");
      // This changes the caller's params object itself, so the cleared flag stays for anyone
      // holding it.
      params.h = false;
    }
    // Routing depends only on the stream's runtime type, so unsubscribe reaches the same
    // subscriber that holds the stream's state.
    if (stream instanceof MixedStream) {
      directSubscriber.subscribe(tid, stream, params, callback);
    } else {
      scheduledSubscriber.subscribe(tid, stream, params, callback);
    }
  }

  @Override
  public void unsubscribe(String tid, final JsonRemoteStream stream, final boolean immediately) {
    if (stream instanceof MixedStream) {
      directSubscriber.unsubscribe(tid, stream, immediately);
    } else {
      scheduledSubscriber.unsubscribe(tid, stream, immediately);
    }
  }

  @Override
  public void stopAll() {
    directSubscriber.stopAll();
    scheduledSubscriber.stopAll();
  }

}
