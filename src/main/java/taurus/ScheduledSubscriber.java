/*
 * Subscribes non-mixed streams through a TaskScheduler queue, with an optional delay before
 * subscribing and a short delay before unsubscribing. Public calls log, then hop onto the work
 * executor, where pendingTasks and the queue are changed. Delayed work runs on ThreadHelper's
 * scheduler and schedule2 posts it back to that executor. Streams are matched by reference, so a
 * new subscribe or unsubscribe for a stream cancels what was pending or queued for it. After
 * stopAll, delayed work does nothing and unsubscribes act at once.
 */
package taurus;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.log.OwtLog;
import owt.base.thread.ThreadHelper;
import owt.base.utils.CastUtil;
import owt.base.utils.CollectionUtils;
import owt.base.utils.Filter;
import owt.base.utils.StringUtils;
import owt.conference.api.SubscriptionParams;

public class ScheduledSubscriber implements StreamSubscriber {

  private final static String TAG = "ScheduledSubscriberV2";

  /**
   * Grace period for non-immediate unsubscribes; a subscribe for the same stream within it cancels
   * the pending unsubscribe through cancelPending.
   */
  private final static long UNSUBSCRIBE_DELAY_MS = 500;

  /**
   * When set, delayed runnables also check their entry's flag, since future.cancel(false) cannot
   * stop a runnable that schedule2 has already posted to the executor.
   */
  private boolean fixCancelTask;

  SubscriptionHost host;

  OwtSessionConfig config;

  TaskScheduler taskQueue;
  /**
   * Per-run values given to the session as its timeout argument, with later runs reusing the last
   * one. The length also caps non-retryable retries at three runs.
   */
  int[] retryDelays = new int[]{8000, 15000, 30000};

  int maxRetries = 3;

  private boolean closed;

  private Executor executor;

  private List<ScheduledEntry> pendingTasks = new LinkedList<>();

  public ScheduledSubscriber(SubscriptionHost host, Executor executor, OwtSessionConfig config) {
    this.host = host;
    this.executor = executor;
    this.config = config;
    fixCancelTask = config.getProperty(OwtSessionConfig.GrayKey.FIX_SUBSCRIBE_DELAY_TASK_CANCEL);
    taskQueue = new TaskScheduler(getExecutor(), 4, 2);
  }

  @Override
  public void subscribe(final String tid, final JsonRemoteStream stream, final SubscriptionParams params, final ActionCallback<ChannelHost> callback) {
    OwtLog.i(TAG, "will subscribe " + stream.describe() + ", param: " + params.toString() + ", tid: " + tid);
    getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        doSubscribe(tid, stream, params, callback);
      }
    });
  }

  private void doSubscribe(final String tid, final JsonRemoteStream stream, final SubscriptionParams params, final ActionCallback<ChannelHost> callback) {

    if (stream == null || params == null) {
      ActionCallbackUtil.onFail(callback, new OwtError("stream and params can't be null"));
      return;
    }
    // Clearing delayed entries and queued tasks for the stream first means only the latest request
    // for that stream survives.
    cancelPending(stream);
    taskQueue.cancelQueued(new StreamFilter(stream));
    // A positive params.i delays queuing by that many milliseconds; zero or less queues at once.
    if (params.i > 0) {
      final ScheduledEntry entry = new ScheduledEntry();
      entry.stream = stream;
      entry.future = schedule2(new Runnable() {
        @Override
        public void run() {
          pendingTasks.remove(entry);
          // Without the flag only closed is checked; with it, a cancelled entry whose runnable was
          // already posted also stops here.
          if (!fixCancelTask || !entry.isCancelled()) {
            if (!closed) {
              scheduleSubscribe(tid, stream, params, callback);
            }
          }
        }
      }, params.i);
      pendingTasks.add(entry);
    } else {
      scheduleSubscribe(tid, stream, params, callback);
    }
  }

  private void scheduleSubscribe(String tid, JsonRemoteStream stream, SubscriptionParams params, ActionCallback<ChannelHost> callback) {
    // The stream is passed twice, once for queue matching and once as the stream the session
    // subscribes.
    RetryTask task = new RetryTask(this, stream, stream, tid, params, callback);
    taskQueue.submit(task);
  }

  @Override
  public void unsubscribe(final String tid, final JsonRemoteStream stream, final boolean immediately) {
    OwtLog.i(TAG, "will unsubscribe " + stream.describe() + ", immediately: " + immediately + ", tid:" + tid);
    getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // Once closed, every unsubscribe takes the immediate path, because a delayed one would be
        // dropped by the closed check.
        doUnsubscribe(tid, stream, immediately || closed);
      }
    });
  }

  private ScheduledFuture schedule2(final Runnable task, long milliSec) {
    return ThreadHelper.getScheduler().schedule(new Runnable() {
      @Override
      public void run() {
        getExecutor().execute(task);
      }
    }, milliSec, TimeUnit.MILLISECONDS);
  }

  final Executor getExecutor() {
    return executor;
  }

  private void doUnsubscribe(final String tid, final JsonRemoteStream stream, final boolean immediately) {
    if (stream == null) {
      return;
    }
    cancelPending(stream);
    final Filter filter = new StreamFilter(stream);
    taskQueue.cancelQueued(filter);
    // The immediate path stops running work for the stream, then unsubscribes through a throwaway
    // session.
    if (immediately) {
      taskQueue.cancelRunning(filter);
      SubscribeSession session = new SubscribeSession(host, config, stream, getExecutor());
      session.unsubscribe(tid);
    } else {
      final ScheduledEntry entry = new ScheduledEntry();
      entry.stream = stream;
      entry.future = schedule2(new Runnable() {
        @Override
        public void run() {
          pendingTasks.remove(entry);
          if (!fixCancelTask || !entry.isCancelled()) {
            if (!closed) {
              // Running work is stopped only when the delay ends, so a subscribe made during the
              // window cancels this entry and the stream is never torn down.
              taskQueue.cancelRunning(filter);
              SubscribeSession session = new SubscribeSession(host, config, stream, getExecutor());
              session.unsubscribe(tid);
            }
          }
        }
      }, UNSUBSCRIBE_DELAY_MS);
      pendingTasks.add(entry);
    }
  }

  private void cancelPending(JsonRemoteStream stream) {
    if (stream == null || CollectionUtils.isEmpty(pendingTasks)) {
      return;
    }
    Iterator<ScheduledEntry> it = pendingTasks.iterator();
    while (it.hasNext()) {
      ScheduledEntry entry = it.next();
      // Entries are matched by object identity, not by stream id.
      if (entry != null && entry.stream == stream) {
        entry.cancel();
        it.remove();
      }
    }
  }

  @Override
  public void stopAll() {
    getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // Closing is one-way; repeated calls do nothing, so the queue is stopped only once.
        if (!closed) {
          closed = true;
          taskQueue.stopAll();
        }
      }
    });
  }

  /**
   * A delayed action tied to a stream, which can be cancelled through its future and through a
   * flag its runnable reads.
   */
  static class ScheduledEntry {
    ScheduledFuture future;
    JsonRemoteStream stream;
    boolean cancelled;

    void cancel() {
      if (future != null) {
        future.cancel(false);
      }
      cancelled = true;
    }

    public boolean isCancelled() {
      return cancelled;
    }
  }

  static abstract class StreamTask extends ScheduledTask {

    JsonRemoteStream stream;

    StreamTask(JsonRemoteStream stream) {
      this.stream = stream;
    }

    public JsonRemoteStream getStream() {
      return stream;
    }
  }

  static class StreamFilter implements Filter {
    private JsonRemoteStream stream;

    @Override
    public boolean filter(Object o) {
      // The cast assumes queue items are ScheduledTask. matches keeps only StreamTask items
      // holding the same stream instance.
      return matches((ScheduledTask) o);
    }

    StreamFilter(JsonRemoteStream stream) {
      this.stream = stream;
    }

    public boolean matches(ScheduledTask item) {
      StreamTask task = CastUtil.cast(item, StreamTask.class);
      return task != null && task.getStream() == stream;
    }
  }

  class RetryTask extends StreamTask {

    final JsonRemoteStream subscribedStream;
    final String tid;
    final SubscriptionParams params;
    final ActionCallback<ChannelHost> callback;
    final ScheduledSubscriber scheduler;
    private SubscribeSession session;

    RetryTask(ScheduledSubscriber scheduler,
              JsonRemoteStream stream, JsonRemoteStream subscribedStream, String tid, SubscriptionParams params,
              ActionCallback<ChannelHost> callback) {
      super(stream);
      this.scheduler = scheduler;
      this.subscribedStream = subscribedStream;
      this.tid = tid;
      this.params = params;
      this.callback = callback;
    }

    @Override
    protected void execute2() {
      // The run count serves as the attempt index, which picks the delay and feeds the retry
      // limits in RetryCallback.
      int index = getRunCount();
      if (index > 0) {
        OwtLog.i(TAG, StringUtils.getAppendString("subscribe stream retry ", subscribedStream.id(), ", tid:", tid));
      }
      session = new SubscribeSession(scheduler.host, scheduler.config, subscribedStream, scheduler.getExecutor());
      int delay = index < scheduler.retryDelays.length ? scheduler.retryDelays[index] : scheduler.retryDelays[scheduler.retryDelays.length - 1];
      session.subscribe(tid, params, delay, new RetryCallback(this, index));

    }

    @Override
    public int getPriority() {
      // A queued task for a stream that already has running work gets -1, below the 0 of a task
      // for an idle stream.
      ScheduledTask running = scheduler.taskQueue.findRunning(new StreamFilter(stream));
      if (running != null) {
        return -1;
      }
      return 0;
    }

    @Override
    protected void onStop() {
      // Stopping cancels the current session, which drops the stream only if that session is still
      // the stream's current one.
      SubscribeSession s = session;
      if (s != null) {
        s.cancel();
      }
    }

    class RetryCallback implements ActionCallback<ChannelHost> {

      final RetryTask task;
      final int attempt;

      RetryCallback(RetryTask task, int attemptIndex) {
        this.task = task;
        this.attempt = attemptIndex;
      }

      @Override
      public void onSuccess(ChannelHost result) {
        // Results that arrive after the task was stopped are dropped, so a cancelled subscription
        // never reaches the caller's callback.
        if (task.isStopped()) {
          return;
        }
        ActionCallbackUtil.onSuccess(task.callback, result);
        task.notifyStopped();
      }

      @Override
      public void onFailure(OwtError error) {
        if (task.isStopped()) {
          return;
        }
        boolean canRetry;
        if (SubscribeHelper.isRetryable(error)) {
          // With three delays and maxRetries 3, attempts 0 and 1 may retry and attempt 2 fails.
          // Code 1500 also needs a message that parses to zero or more; other errors retry only
          // for code 10408.
          canRetry = SubscribeHelper.parseRetryAfter(error) >= 0 && attempt < task.scheduler.maxRetries - 1;
        } else {
          canRetry = error.errorCode == 10408 && attempt < task.scheduler.retryDelays.length - 1;
        }
        OwtLog.i(TAG, StringUtils.getAppendString("ScheduledSubscriberV2 onFailure canRetry:", String.valueOf(canRetry), " errorCode:", String.valueOf(error.errorCode), " msg:", error.errorMessage));
        if (canRetry) {
          // The caller's callback is not called on a retry; it hears only the final success or
          // failure.
          task.notifyFinished(true);
        } else {
          ActionCallbackUtil.onFail(task.callback, error);
          task.notifyFinished(false);
        }
      }
    }

  }

}
