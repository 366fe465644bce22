/*
 * Drives one voice recording at a time for speech-to-text. startRecord begins capture through
 * VoiceRecorder. Only when the recorder reports success does it remember the task id and start
 * time and arm timers. stopRecord, cancelRecord and keepAlive act only on that remembered task.
 * The singleton shares currentTaskId, recordStartTime and one TaskTimerManager across all calls,
 * so the expected order is startRecord, any keepAlive calls, then stopRecord or cancelRecord.
 * Every failure path goes through handleError, which clears the current task and its timers.
 */
package taurus;

import com.alibaba.lightapp.runtime.plugin.media.VoiceRecorder;
import android.app.Activity;

import com.alibaba.dinggov.util.ThreadPool;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class VoiceToTextManager {
    private static final String TAG = "VoiceToTextManager";
    private static volatile VoiceToTextManager instance = null;
    /**
     * Empty when no recording is active. It is set only in onStart and cleared by onStop and
     * handleError, and every other entry point compares its task id against it.
     */
    private String currentTaskId = "";
    /**
     * Wall-clock start of the current recording in milliseconds, read by stopRecord to refuse
     * stops shorter than one second.
     */
    private long recordStartTime = 0;

    private final TaskTimerManager taskTimerManager = new TaskTimerManager();

    /**
     * Lazily creates the shared instance, rechecking under the class lock so two first callers do
     * not both construct it.
     */
    public static VoiceToTextManager getInstance() {
        if (instance == null) {
            synchronized (VoiceToTextManager.class) {
                if (instance == null) {
                    instance = new VoiceToTextManager();
                }
            }
        }
        return instance;
    }

    public void startRecord(final WeakReference<Activity> activityRef, final String taskId,
                            final boolean keepAlive, final TimeoutListener listener,
                            final RecordCallback<Boolean> result) {
        // An empty task id fails at once with code -1, and no recorder call is made.
        if (ConversationIdUtil.isEmpty(taskId)) {
            RecordLog.error(TAG, "startRecord failed, taskId is empty");
            if (result != null) {
                result.onFailure("-1", "taskId is empty");
            }
            return;
        }
        try {
            // Without record permission this path only asks for it and returns. Recording does not
            // start and result is never called, so a later startRecord is needed.
            if (!PermissionUtils.hasRecordAudioPermission(AppContext2.getContext())) {
                RecordLog.info(TAG, "request record permission and skip start record");
                VoiceRecorder.requestPermission(activityRef).subscribe(new BaseObserver<>());
            } else {
                RecordLog.info(TAG, "startRecord, taskId: " + taskId);
                // 直接录音
                VoiceRecorder.startRecord(taskId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((RecordResult) o);
                            }

                            public void handleResult(RecordResult<Boolean> booleanResultHolder) {
                                // onStart runs before result.onSuccess, so when the caller sees
                                // success the task is already current and its timers are armed.
                                VoiceToTextManager.this.onStart(taskId, keepAlive, listener);
                                if (result != null) {
                                    result.onSuccess(booleanResultHolder);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A recorder error clears the current task and this task's timers,
                                // then reports code 300001 with the throwable's message.
                                VoiceToTextManager.this.handleError(taskId);
                                if (result != null) {
                                    result.onFailure("300001", throwable.getMessage());
                                }
                            }
                        });
            }
        } catch (Exception unused) {
            // A synchronous exception clears state the same way, but result is not notified on
            // this path.
            handleError(taskId);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord(final String taskId, final RecordCallback<String> result) {
        // Checks run in order: empty id gives -1, a task that is not current gives -300000, and a
        // recording under one second gives 300000. Any rejection leaves the recording and its
        // timers running.
        RecordLog.info(TAG, "stopRecord, taskId: " + taskId);
        if (ConversationIdUtil.isEmpty(taskId)) {
            if (result != null) {
                result.onFailure("-1", "taskId is empty");
            }
            return;
        }
        if (!this.currentTaskId.equals(taskId)) {
            if (result != null) {
                result.onFailure("-300000", "taskId is not equals currentTaskId");
            }
            return;
        }
        // Example: a start at 10 000 ms and a stop at 10 600 ms give 600 < 1000, so the stop is
        // refused and the recording continues.
        if (System.currentTimeMillis() - recordStartTime < 1000) {
            RecordLog.info(TAG, "record time is less than 1s.");
            if (result != null) {
                result.onFailure("300000", "record time is less than 1s.");
            }
            return;
        }

        // 清除超时和keepAlive的定时任务
        taskTimerManager.cancelCallbacks(taskId);

        try {
            VoiceRecorder.stopRecord(taskId)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.from(ThreadPool.getInstance().getBackgroundExecutor()))
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return processResult((RecordResult) o);
                        }

                        public ObservableSource<RecordResult<String>> processResult(RecordResult<String> stringResultHolder) throws Exception {
                            // The recording is processed only if this task is still current. If
                            // cancelRecord or handleError cleared it in between, a RecordResult
                            // built from an empty string and the task id is emitted instead, so
                            // onSuccess still fires.
                            if (stringResultHolder.getTaskId().equals(VoiceToTextManager.this.currentTaskId)) {
                                return new VoiceRecorder().processRecord(stringResultHolder.getTaskId(), stringResultHolder.getData());
                            }
                            return Observable.just(new RecordResult("", stringResultHolder.getTaskId()));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((RecordResult) o);
                        }

                        public void handleResult(RecordResult<String> resultHolder) {
                            // onStop clears the current task before the caller receives the
                            // result.
                            VoiceToTextManager.this.onStop(taskId);
                            if (result != null) {
                                result.onSuccess(resultHolder);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Errors from both stopping and processing arrive here with code
                            // 300001.
                            VoiceToTextManager.this.handleError(taskId);
                            if (result != null) {
                                result.onFailure("300001", throwable.getMessage());
                            }
                        }
                    });
        } catch (Exception unused) {
            handleError(taskId);
        }
    }

    /**
     * Stops the recorder without processing the recording and without any result callback.
     * StopRecordRunnable calls this when the heartbeat lapses, and ids that are empty or not
     * current are ignored.
     */
    public void cancelRecord(final String taskId) {
        RecordLog.info(TAG, "cancelRecord, taskId: " + taskId);
        if (ConversationIdUtil.isEmpty(taskId)) {
            return;
        }
        if (!this.currentTaskId.equals(taskId)) {
            RecordLog.error(TAG, "cancelRecord, taskId is not equals currentTaskId");
            return;
        }

        // 清除超时和心跳心跳的定时任务
        taskTimerManager.cancelCallbacks(taskId);
        try {
            VoiceRecorder.stopRecord(taskId)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<>());
            // onStop runs right after subscribing, without waiting for the recorder to finish, so
            // the task stops being current immediately.
            onStop(taskId);
        } catch (Exception unused) {
            handleError(taskId);
        }
    }

    /**
     * Moves the heartbeat deadline five seconds out by reposting it. If startRecord ran with
     * keepAlive false, the first call here arms a heartbeat that did not exist before.
     */
    public void keepAlive(final String taskId) {
        RecordLog.info(TAG, "keepAlive, taskId: " + taskId);
        if (ConversationIdUtil.isEmpty(taskId)) {
            return;
        }

        if (!this.currentTaskId.equals(taskId)) {
            RecordLog.error(TAG, "keepAlive, taskId is not equals currentTaskId");
            return;
        }
        // 重置心跳的定时任务
        taskTimerManager.scheduleHeartBeat(taskId);
    }

    /**
     * The 60-second timeout is always armed, and the heartbeat only when keepAlive is true.
     * Scheduling again for the same id replaces that id's pending timers.
     */
    private void onStart(final String taskId, final boolean keepAlive, final TimeoutListener listener) {
        RecordLog.info(TAG, "onStart, taskId: " + taskId);

        this.currentTaskId = taskId;
        this.recordStartTime = System.currentTimeMillis();

        // 开启超时定时任务
        this.taskTimerManager.scheduleTimeout(taskId, new TimeoutRunnable(taskId, listener));
        if (keepAlive) {
            // 开启心跳定时任务
            this.taskTimerManager.scheduleHeartBeat(taskId);
        }
    }

    private void onStop(final String taskId) {
        RecordLog.info(TAG, "onStop, taskId: " + taskId);
        // Only the id is cleared here; both callers cancel the task's timers before calling this.
        this.currentTaskId = "";
    }

    private void handleError(final String taskId) {
        RecordLog.error(TAG, "onError, taskId: " + taskId);
        // Clears currentTaskId whatever task it holds, but cancels only the timers of the given
        // task id.
        this.currentTaskId = "";
        this.taskTimerManager.cancelCallbacks(taskId);
    }
}
