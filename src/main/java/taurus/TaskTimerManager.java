/*
 * Keeps two timers per task on the main looper. One is a 60-second timeout that runs a
 * TimeoutRunnable; the other is a 5-second heartbeat that runs StopRecordRunnable to cancel the
 * recording. Each timer is tagged with a per-task token string kept in a map, and rescheduling or
 * cancelling removes pending posts by that token.
 */
package taurus;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class TaskTimerManager {
    private final Handler mainHandler;
    /**
     * The same String instance is reused for a task because Handler removal matches tokens by
     * identity, not equals. A freshly concatenated token would not remove earlier posts.
     */
    private final Map<String, String> heartBeatTokens;
    private final Map<String, String> timeoutTokens;
    private final static String HEART_BEAT_PREFIX = "HEART_BEAT_";
    private final static String TIMEOUT_PREFIX = "TIME_OUT_";
    private static final long HEART_BEAT_DELAY_MS = 5000L;
    private static final long TIMEOUT_DELAY_MS = 60000L;

    public TaskTimerManager() {
        // Bound to the main looper, so the runnables run on the UI thread whichever thread
        // schedules them.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.heartBeatTokens = new HashMap<>();
        this.timeoutTokens = new HashMap<>();
    }


    /**
     * 安排返回超时的定时任务
     */
    public void scheduleTimeout(final String taskId, final TimeoutRunnable timeoutRunnable) {
        String timeoutToken = this.timeoutTokens.get(taskId);
        if (ConversationIdUtil.isEmpty(timeoutToken)) {
            timeoutToken = TIMEOUT_PREFIX + taskId;
            this.timeoutTokens.put(taskId, timeoutToken);
        }
        // Removing the earlier post first keeps at most one pending timeout per task.
        this.mainHandler.removeCallbacksAndMessages(timeoutToken);
        // postDelayed with a token exists from API 28. Older versions get the same effect from
        // postAtTime on the uptime clock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.mainHandler.postDelayed(timeoutRunnable, timeoutToken,
                    TIMEOUT_DELAY_MS);
        } else {
            this.mainHandler.postAtTime(timeoutRunnable, timeoutToken,
                    SystemClock.uptimeMillis() + TIMEOUT_DELAY_MS);
        }
    }

    /**
     * 安排心跳的定时任务
     */
    public void scheduleHeartBeat(final String taskId) {
        String heartBeatToken = this.heartBeatTokens.get(taskId);
        if (ConversationIdUtil.isEmpty(heartBeatToken)) {
            heartBeatToken = HEART_BEAT_PREFIX + taskId;
            this.heartBeatTokens.put(taskId, heartBeatToken);
        }
        // Each repost restarts the window: a keepAlive at 3 s moves the cancel from 5 s to 8 s.
        this.mainHandler.removeCallbacksAndMessages(heartBeatToken);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.mainHandler.postDelayed(new StopRecordRunnable(taskId), heartBeatToken,
                    HEART_BEAT_DELAY_MS);
        } else {
            this.mainHandler.postAtTime(new StopRecordRunnable(taskId), heartBeatToken,
                    SystemClock.uptimeMillis() + HEART_BEAT_DELAY_MS);
        }
    }

    /**
     * 清除和心跳和超时相关的定时任务
     */
    public void cancelCallbacks(final String taskId) {
        String heartBeatToken = this.heartBeatTokens.get(taskId);
        // The empty check matters because removeCallbacksAndMessages(null) would drop every
        // pending post on the main handler. A task that was never scheduled has no token.
        if (!ConversationIdUtil.isEmpty(heartBeatToken)) {
            this.mainHandler.removeCallbacksAndMessages(heartBeatToken);
        }
        String timeoutToken = this.timeoutTokens.get(taskId);
        if (!ConversationIdUtil.isEmpty(timeoutToken)) {
            this.mainHandler.removeCallbacksAndMessages(timeoutToken);
        }
    }
}
