/*
 * Subscribes streams without queuing, keeping at most one SubscribeAttempt per stream id. A new
 * subscribe or an unsubscribe for that id cancels the earlier attempt. Each try of an attempt
 * builds a fresh SubscribeSession, and retries are chained from the failure callback. Each try
 * passes a value picked by its index from a delay table.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.utils.StringUtils;
import owt.conference.api.SubscriptionParams;

/**
 * Subscribe mixed stream directly, no queue.
 */
class DirectSubscriber implements StreamSubscriber {

  /**
   * Per-try values given to the session as its timeout argument; tries past the end of the table
   * reuse the last entry.
   */
  public final static int[] RETRY_DELAYS_MS = new int[]{8000, 15000, 30000};
  /**
   * Chosen when the host reports resolution update enabled; with one entry, non-retryable failures
   * never retry.
   */
  public final static int[] FALLBACK_DELAYS_MS = new int[]{40000};

  private SubscriptionHost host;
  private Map<String, SubscribeAttempt> attempts;
  private Executor executor;
  private OwtSessionConfig config;

  DirectSubscriber(SubscriptionHost host, Executor executor, OwtSessionConfig config) {
    this.host = host;
    this.config = config;
    this.executor = executor;
    attempts = new HashMap<>();
  }

  @Override
  public void subscribe(String tid, final JsonRemoteStream stream, final SubscriptionParams params, final ActionCallback<ChannelHost> callback) {
    // Removing the stale attempt and cancelling it means a later failure from it ends at the
    // callback instead of retrying.
    SubscribeAttempt last = attempts.remove(stream.id());
    if (last != null) {
      last.cancel();
    }
    SubscribeAttempt attempt = new SubscribeAttempt();
    attempts.put(stream.id(), attempt);
    int[] delays = host.isResolutionUpdateEnabled() ? FALLBACK_DELAYS_MS : RETRY_DELAYS_MS;
    attempt.subscribe(tid, stream, params, delays, callback);
  }

  @Override
  public void unsubscribe(String tid, final JsonRemoteStream stream, final boolean immediately) {
    SubscribeAttempt attempt = attempts.remove(stream.id());
    if (attempt != null) {
      attempt.cancel();
    }
  }

  @Override
  public void stopAll() {
    for (SubscribeAttempt a : attempts.values()) {
      a.cancel();
    }
    attempts.clear();
  }

  class SubscribeAttempt {

    /**
     * Caps code-1500 failures at tries with index 0, 1 and 2, so at most three tries.
     */
    private int maxRetries = 3;
    SubscribeSession session;
    private boolean cancelled;

    void subscribe(String tid, JsonRemoteStream stream, SubscriptionParams params, int[] retryDelays, ActionCallback<ChannelHost> callback) {
      attempt(tid, stream, params, retryDelays, 0, callback);
    }

    void attempt(final String tid, final JsonRemoteStream stream, final SubscriptionParams params,
                 final int[] retryDelays, final int index, final ActionCallback<ChannelHost> callback) {
      session = new SubscribeSession(host, config, stream, executor);
      int delay = index < retryDelays.length ? retryDelays[index] : retryDelays[retryDelays.length - 1];
      session.subscribe(tid, params, delay, new ActionCallback<ChannelHost>() {
        @Override
        public void onSuccess(ChannelHost result) {
          ActionCallbackUtil.onSuccess(callback, result);
        }

        @Override
        public void onFailure(OwtError error) {
          boolean canRetry;
          if (SubscribeHelper.isRetryable(error)) {
            // With RETRY_DELAYS_MS, a non-retryable failure retries at index 0 or 1 and fails at
            // index 2. A code-1500 failure retries only if its message parses to zero or more.
            canRetry = SubscribeHelper.parseRetryAfter(error) >= 0 && index + 1 < maxRetries;
          } else {
            canRetry = index + 1 < retryDelays.length;
          }
          OwtLog.i("DirectSubscriber", StringUtils.getAppendString("DirectSubscriber onFailure canRetry:", String.valueOf(canRetry), " errorCode:", String.valueOf(error.errorCode), " msg:", error.errorMessage));
          // A cancelled attempt still reports the failure to the callback rather than going
          // silent.
          if(cancelled || !canRetry) {
            ActionCallbackUtil.onFail(callback, error);
          }else {
            attempt(tid, stream, params, retryDelays, index + 1, callback);
          }
        }
      });
    }

    void cancel() {
      // Setting the flag before cancelling the session makes any failure that arrives later end
      // the chain instead of starting another try.
      cancelled = true;
      SubscribeSession s = session;
      if (s != null) {
        s.cancel();
        session = null;
      }
    }

  }
}
