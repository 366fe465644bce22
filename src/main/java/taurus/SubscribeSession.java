/*
 * Runs one subscribe or unsubscribe for a single stream against the host and records progress in
 * the stream's subscription state. Each full subscribe takes a new process-wide session id and
 * stamps it into that state. Results, failures and cancel touch the state only while it still
 * carries this id, so an older session finishing cannot disturb a newer one. An existing channel
 * may instead be reused as it is or updated in place.
 */
package taurus;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.utils.StringUtils;
import owt.conference.api.SubscriptionParams;

public class SubscribeSession {

  private final static String TAG = "SubscribeSession";

  private JsonRemoteStream stream;
  private SubscriptionHost host;
  private OwtSessionConfig config;
  private Executor executor;
  private long sessionId;
  /**
   * Shared by all instances; incrementAndGet means the first id handed out is 2.
   */
  private static AtomicLong sessionIds = new AtomicLong(1);

  public SubscribeSession(SubscriptionHost host, OwtSessionConfig config, JsonRemoteStream stream, Executor executor) {
    this.host = host;
    this.config = config;
    this.stream = stream;
    this.executor = executor;
  }

  public void subscribe(final String tid, final SubscriptionParams params, final int timeoutMillis, final ActionCallback<ChannelHost> callback) {
    if (params == null) {
      ActionCallbackUtil.onFail(callback, new OwtError("stream and params can't be null"));
      return;
    }
    final ChannelHost channel = stream.getSubscriptionState().getSource();
    // Reuse is considered only when a channel exists and its isRunning reports false; otherwise
    // the code goes on to a full subscribe.
    if (channel != null && !channel.isRunning()) {
      final SubscriptionParams pre = stream.getSubscriptionState().getParams();
      SubscriptionParams.CompareResult compareResult = SubscriptionParams.a(pre, params);
      // Equal params need no work: the existing channel is reported as success without contacting
      // the host.
      if (compareResult == SubscriptionParams.CompareResult.Equal) {
        OwtLog.i(TAG, StringUtils.getAppendString("subscribe stream skipped because of subscription already ", stream.describe(), ", tid:", tid));
        ActionCallbackUtil.onSuccess(callback, channel);
        return;
      } else if (compareResult == SubscriptionParams.CompareResult.ResolutionNotEqual && params.h) {
        OwtLog.i(TAG, StringUtils.getAppendString("subscribe stream resolution change, ", stream.describe(), ", pre: ", String.valueOf(pre), ", now: ", String.valueOf(params), ", tid: ", tid));
        VideoSender.EncodingParameters encodingParameters = new VideoSender.EncodingParameters();
        encodingParameters.width = params.c;
        encodingParameters.height = params.d;
        // Without the flag only width and height are sent; bitrate, frame rate and key-frame
        // interval are left unset in the update.
        if (config.getProperty(OwtSessionConfig.GrayKey.FIX_SUBSCRIBE_UPDATE)) {
          encodingParameters.bitrateMultiplier = params.g;
          encodingParameters.frameRate = params.e;
          encodingParameters.keyFrameInterval = params.f;
        }
        // begin, commit and revert bracket the in-place update, so the state holds the new params
        // only after success.
        stream.getSubscriptionState().beginUpdate(params);
        channel.applyParameters(encodingParameters, new ActionCallback<Void>() {
          @Override
          public void onSuccess(Void result) {
            OwtLog.i(TAG, "update stream resolution success " + stream.describe() + ", tid:" + tid);
            stream.getSubscriptionState().updateParams(params);
            ActionCallbackUtil.onSuccess(callback, channel);
          }

          @Override
          public void onFailure(OwtError error) {
            OwtLog.w(TAG, StringUtils.getAppendString("update stream resolution failed:", error.errorMessage, ",", stream.describe(), ", tid:", tid));
            stream.getSubscriptionState().revertUpdate(params);
            ActionCallbackUtil.onFail(callback, error);
          }
        });
        return;
      }
    }
    OwtLog.i(TAG, StringUtils.getAppendString("subscribe stream internal start ", stream.describe(), "; params: ", params.toString(), ", tid:", tid));
    // The old channel is released and the state cleared before the new id is stamped, so a
    // resubscribe never leaves two channels tied to the stream.
    if (channel != null) {
      channel.release();
      stream.getSubscriptionState().reset();
    }
    final long id = nextSessionId();
    sessionId = id;
    stream.getSubscriptionState().updateTimestamp(params, id);

    host.subscribeStream(stream, SubscribeHelper.buildOptions(params), new TimeoutCallback<ChannelHost>(timeoutMillis, executor) {

      @Override
      public void onResult(final ChannelHost channel) {
        OwtLog.i(TAG, "subscribe stream internal success " + stream.describe() + ", tid:" + tid);
        // A late result from an older session still reaches its callback but does not overwrite
        // the state of a newer session.
        if (id == stream.getSubscriptionState().getTimestamp()) {
          stream.getSubscriptionState().updateSource(params, channel);
        }
        ActionCallbackUtil.onSuccess(callback, channel);
      }

      @Override
      public void onError(OwtError error) {
        OwtLog.w(TAG, "subscribe stream internal fail " + stream.describe() + ", " + error + ", tid:" + tid);
        // Only the current session marks failure and drops the stream; a stale failure is still
        // reported to its own callback.
        if (id == stream.getSubscriptionState().getTimestamp()) {
          stream.getSubscriptionState().notifySubscribed(params);
          host.removeStream(stream);
        }
        ActionCallbackUtil.onFail(callback, error);
      }
    });

  }

  public void cancel() {
    JsonRemoteStream s = stream;
    // Cancel drops the stream only while no newer session has taken over its state.
    if (s != null && sessionId == s.getSubscriptionState().getTimestamp()) {
      host.removeStream(stream);
    }
  }

  public void unsubscribe(String tid) {
    OwtLog.i(TAG, "unsubscribe stream internal " + stream.describe() + ", tid:" + tid);
    // Unlike cancel, unsubscribe ignores session ids and always drops and resets the stream.
    host.removeStream(stream);
    stream.getSubscriptionState().reset();
  }

  private static long nextSessionId() {
    return sessionIds.incrementAndGet();
  }

}
