/*
 * Records voice for a script caller through the start, pause, resume, stop and keepAlive actions.
 * start checks the arguments, clamps the duration and builds one of two record managers, picked by
 * a feature switch. It then either asks for the microphone permission first or starts recording at
 * once. startAudioRecord arms two main-thread timers, takes a wake lock and asks the manager to
 * record. The manager's listener turns each recorder callback into a JSON event for notifyEvent.
 * release is the one teardown path for stop, the timeout and a missed heartbeat, and callers must
 * keep sending keepAlive or recording ends with an OnError. The static calls are the Rx form that
 * VoiceToTextManager drives for speech-to-text: permission, start and stop of a recording by task id.
 */
package com.alibaba.lightapp.runtime.plugin.media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.util.Base64
import com.alibaba.android.dingtalk.common.multimedia.record.RecordError
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.audio.AudioMagician
import com.alibaba.doraemon.audio.OnRecordListener
import com.alibaba.doraemon.utils.FileUtils
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.ActionResponse.Status
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import com.alibaba.lightapp.runtime.feature.SwitchManager
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager
import com.alibaba.lightapp.runtime.util.GrayUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject
import taurus.AudioRecordListener
import taurus.AudioRecordManager
import taurus.LegacyAudioRecordListener
import taurus.LegacyAudioRecordManager
import taurus.Logger3
import taurus.MainThreadHandler
import taurus.PermissionHelper
import taurus.PermissionResultListener
import taurus.RecordResult
import taurus.TaskRunner

class VoiceRecorder : Plugin() {
    companion object {
        private const val TAG = "VoiceRecorder"
        private const val SPACE_NAME = "voiceRecorder"

        /**
         * 60,000 ms, used when the request has no duration.
         */
        private const val DURATION_DEFAULT = 1000 * 60L
        /**
         * 3 hours, or 10,800,000 ms; start clamps longer requests down to this.
         */
        private const val DURATION_MAX = 1000 * 60 * 60 * 3L
        /**
         * A keepAlive must arrive within 10,000 ms of the start or of the previous keepAlive.
         */
        private const val DURATION_HEARTBEAT = 1000 * 10L

        /**
         * Message codes for mHandler; both are removed in release so a stopped session can't fire
         * them.
         */
        private const val MSG_TIMEOUT = 0
        private const val MSG_HEARTBEAT = 1

        /**
         * The stop requests of the recordings that VoiceToTextManager runs through the static
         * calls, by task id: the recorder's completion answers them with the recorded file.
         */
        private val pendingStops = ConcurrentHashMap<String, ObservableEmitter<RecordResult<String>>>()

        /** Asks for the microphone permission from the activity, if it is still there; emits whether it was given. */
        @JvmStatic
        fun requestPermission(activityRef: WeakReference<Activity>): Observable<Boolean> =
            Observable.create { emitter ->
                val activity = activityRef.get()
                if (activity == null) {
                    emitter.onNext(false)
                    emitter.onComplete()
                    return@create
                }
                PermissionHelper.requestPermissions(activity, 2000, arrayOf(Manifest.permission.RECORD_AUDIO),
                    object : PermissionResultListener() {
                        override fun grant() {
                            emitter.onNext(true)
                            emitter.onComplete()
                        }

                        override fun onDenied() {
                            emitter.onNext(false)
                            emitter.onComplete()
                        }

                        override fun onNeverAsk() {
                            emitter.onNext(false)
                            emitter.onComplete()
                        }
                    })
            }

        /**
         * Starts recording into a private file through the "AUDIO" artifact; emits true once the
         * recording has started, or fails when there is no recorder or it reports an error.
         */
        @JvmStatic
        fun startRecord(taskId: String): Observable<RecordResult<Boolean>> =
            Observable.create { emitter ->
                val magician = Doraemon.getArtifact("AUDIO") as? AudioMagician
                if (magician == null) {
                    emitter.tryOnError(IllegalStateException("no audio recorder"))
                    return@create
                }
                magician.record(object : OnRecordListener {
                    override fun onRecordStart(path: String?) {
                        emitter.onNext(RecordResult(true, taskId))
                        emitter.onComplete()
                    }

                    override fun notifySampleResult(duration: Long, levels: MutableList<Int>?) {
                    }

                    override fun onRecordCompleted(path: String?, levels: MutableList<Int>?, duration: Long) {
                        val stop = pendingStops.remove(taskId) ?: return
                        stop.onNext(RecordResult(path ?: "", taskId))
                        stop.onComplete()
                    }

                    override fun onRecordErrorListener(errorCode: Int, errorMessage: String?) {
                        val error = IllegalStateException("record error $errorCode: $errorMessage")
                        emitter.tryOnError(error)
                        pendingStops.remove(taskId)?.tryOnError(error)
                    }
                })
            }

        /** Stops the task's recording; emits the path of the recorded file once the recorder completes it. */
        @JvmStatic
        fun stopRecord(taskId: String): Observable<RecordResult<String>> =
            Observable.create { emitter ->
                val magician = Doraemon.getArtifact("AUDIO") as? AudioMagician
                if (magician == null) {
                    emitter.tryOnError(IllegalStateException("no audio recorder"))
                    return@create
                }
                pendingStops[taskId] = emitter
                magician.stopRecord()
            }
    }

    /**
     * Turns a recorded file into text for VoiceToTextManager. The speech recogniser engine is not
     * part of this program (VoiceTranscriberImpl stands in for it), so this fails and no text is
     * made up.
     */
    fun processRecord(taskId: String, path: String): Observable<RecordResult<String>> =
        Observable.error(IllegalStateException("speech recogniser engine unavailable for task $taskId"))

    /**
     * Each name is sent under SPACE_NAME as the event the caller receives.
     */
    private enum class Event(val event: String) {
        OnError("onError"),
        OnFrameRecorded("onFrameRecorded"),
        OnStart("onStart"),
        OnPause("onPause"),
        OnResume("onResume"),
        OnStop("onStop"),
    }

    /**
     * The code goes into the errorCode field of an OnError payload or into a failed permission
     * result.
     */
    enum class Error(val code: Int) {
        NoPermission(2),
        NoKeepAlive(4),
    }

    /**
     * Only one of these two fields is built on each start, chosen by the same switch that pause,
     * resume, stop and release read. If the switch changes between calls, those actions find the
     * other field null.
     */
    private var mAudioRecordManager: LegacyAudioRecordManager? = null
    private var mNewAudioRecordManager: AudioRecordManager? = null

    private var mLock: PowerManager.WakeLock? = null
    /**
     * Bound to the request that started recording and cleared after OnStop, so later events go out
     * through the plugin's own emitEvent.
     */
    private var mEventEmitter: Plugin.EventEmitter? = null

    // Stops recording when the duration runs out or when keep-alive heartbeats stop arriving.
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // No event is sent here; the caller learns of the end from the manager's onStop,
                // which goes through onStoppedCallback.
                MSG_TIMEOUT -> {
                    release()
                    Logger3.info("lightapp", TAG, "VoiceRecorder, timeout")
                }
                MSG_HEARTBEAT -> {
                    // The heartbeat window ran out without a keepAlive, so recording is torn down
                    // before the NoKeepAlive error is reported.
                    release()
                    val data = JSONObject()
                    data.put("errorCode", Error.NoKeepAlive.code)
                    notifyEvent(Event.OnError, data)
                }
            }
        }
    }

    @PluginAction(async = true)
    fun start(req: ActionRequest?): ActionResponse {
        if (req?.args == null) {
            return ActionResponse(Status.ERROR, buildErrorResult(2, "Invalid params"))
        }
        if (context !is Activity) {
            return ActionResponse(Status.ERROR, buildErrorResult(2, "context is not activity"))
        }

        // Example: -5 becomes 0 and 20,000,000 becomes 10,800,000. A duration of 0 makes
        // MSG_TIMEOUT fire almost at once.
        var duration = req.args.optLong("duration", DURATION_DEFAULT)
        duration = min(max(duration, 0L), DURATION_MAX)
        // optInt gives 0 when the key is absent, and the value is passed to the manager unchanged.
        val frameSize = req.args.optInt("frameSize")
        val checkBeforeRecord = req.args.optBoolean("checkBeforeRecord")

        Logger3.info("lightapp", TAG, "VoiceRecorder, start duration=$duration, frameSize=$frameSize")

        // The manager is built before the permission step, so pause, resume and stop find a
        // non-null manager while the permission prompt is still open. Each start first releases
        // the recording, timers and lock of the start before it, then replaces its manager.
        release()
        initAudioRecordManager()

        // On the permission path the reply is deferred, and the listener later answers the
        // callback with success or fail. The direct path replies OK at once.
        return if (needCheckPermission(checkBeforeRecord)) {
            checkRecordPermission(duration, req, frameSize)
            ActionResponse.furtherResponse()
        } else {
            startAudioRecord(duration, req, frameSize)
            ActionResponse(Status.OK)
        }
    }

    private fun checkRecordPermission(
        duration: Long,
        request: ActionRequest?,
        frameSize: Int
    ) {
        val activity = context as Activity
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        // grant starts recording and then reports success on the request's callback id. showRation
        // reports NoPermission with an empty message, then runs the default handling.
        PermissionHelper.requestPermissions(
            activity,
            2000, permissions,
            object : PermissionResultListener() {
                override fun grant() {
                    startAudioRecord(duration, request, frameSize)
                    success(request?.callbackId)
                }

                override fun showRation() {
                    val data = buildErrorResult(Error.NoPermission.code, "")
                    fail(data, request?.callbackId)
                    super.showRation()
                }
            }
        )
    }

    private fun needCheckPermission(checkBeforeRecord: Boolean): Boolean {
        // Both the caller's flag and the feature switch must be on; otherwise recording starts
        // without this prompt.
        return checkBeforeRecord && SwitchManager.isFeatureOpen("ra_630x_audio_auth_check_android")
    }

    private fun startAudioRecord(duration: Long, request: ActionRequest?, frameSize: Int) {
        // The timers are armed before the manager is asked to record, so release still runs on
        // schedule if recording never begins.
        mHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, DURATION_HEARTBEAT)
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, duration)
        // The lock expires by itself after the same duration as MSG_TIMEOUT.
        acquireLock(duration)
        // Set before recording begins so that onStart already goes through this request's emitter.
        mEventEmitter = createEventEmitter(request)
        if (SwitchManager.isEnable221124RecordManagerNewImpl()) {
            mNewAudioRecordManager?.requestRecordPermission(context as Activity, frameSize)
        } else {
            mAudioRecordManager?.requestRecordPermission(context as Activity, frameSize)
        }
    }

    /**
     * Both listeners map callbacks the same way. Normal frames always carry isLastFrame false; the
     * end is marked by one extra frame from onStop with empty frameData and isLastFrame true, sent
     * before OnStop.
     */
    private fun initAudioRecordManager(){
        if (SwitchManager.isEnable221124RecordManagerNewImpl()) {
            val listener = object : AudioRecordListener {
                override fun onStart(path: String?) {
                    val data = JSONObject()
                    data.put("tempFilePath", path)
                    notifyEvent(Event.OnStart, data)
                }

                override fun onPause(duration: Long) {
                    val data = JSONObject()
                    data.put("duration", duration)
                    notifyEvent(Event.OnPause, data)
                }

                override fun onResume() {
                    notifyEvent(Event.OnResume, JSONObject())
                }

                override fun onStop(path: String?, duration: Long) {
                    val data = JSONObject()
                    data.put("frameData", "")
                    data.put("isLastFrame", true)
                    notifyEvent(Event.OnFrameRecorded, data)
                    onStoppedCallback(path, duration)
                }

                override fun onFrameRecorded(isLastFrame: Boolean, sequence: Int, bytes: ByteArray?) {
                    val data = JSONObject()
                    data.put("frameData", getFrameDataString(bytes))
                    data.put("isLastFrame", false)
                    notifyEvent(Event.OnFrameRecorded, data)
                }

                override fun onError(error: RecordError?) {
                    val data = JSONObject()
                    // With a null error, both values are null, and org.json's put removes the key,
                    // so the payload comes out empty.
                    data.put("errorCode", error?.errorCode?.code)
                    data.put("errorMessage", error?.errorMessage)
                    notifyEvent(Event.OnError, data)
                }

                // Sample results are not forwarded to the caller.
                override fun notifySampleResult(duration: Long, sampleResult: List<Int>?) {
                }
            }

            mNewAudioRecordManager = AudioRecordManager(listOf(listener))
        } else {
            mAudioRecordManager = LegacyAudioRecordManager(object : LegacyAudioRecordListener {
                override fun onStart(path: String?) {
                    val data = JSONObject()
                    data.put("tempFilePath", path)
                    notifyEvent(Event.OnStart, data)
                }

                override fun onPause(duration: Long) {
                    val data = JSONObject()
                    data.put("duration", duration)
                    notifyEvent(Event.OnPause, data)
                }

                override fun onResume() {
                    notifyEvent(Event.OnResume, JSONObject())
                }

                override fun onStop(path: String?, duration: Long) {
                    val data = JSONObject()
                    data.put("frameData", "")
                    data.put("isLastFrame", true)
                    notifyEvent(Event.OnFrameRecorded, data)
                    onStoppedCallback(path, duration)
                }

                override fun onFrameRecorded(sequence: Int, bytes: ByteArray?) {
                    val data = JSONObject()
                    data.put("frameData", getFrameDataString(bytes))
                    data.put("isLastFrame", false)
                    notifyEvent(Event.OnFrameRecorded, data)
                }

                override fun onError(error: com.alibaba.android.dingtalkbase.translate.record.RecordError?) {
                    val data = JSONObject()
                    data.put("errorCode", error?.errorCode?.code)
                    data.put("errorMessage", error?.errorMessage)
                    notifyEvent(Event.OnError, data)
                }
            })
        }
    }
    /**
     * With the gray switch on, a background task registers the file with LocalResManager and turns
     * it into a URL. OnStop is then posted on the main thread with that URL as tempFilePath.
     * Otherwise OnStop is sent at once with the raw path. Both payloads carry duration and the
     * size of the file at path.
     */
    private fun onStoppedCallback(path: String?, duration: Long){
        if (GrayUtil.convertLocalPath2UrlEnable()) {
            // If this task throws, the error is logged and OnStop is sent with the raw path.
            TaskRunner.forName("VoiceRecorder").start("onAudioRecorderStopped") {
                try {
                    val instance = LocalResManager.getInstance()
                    val localResModelInfo = instance.addRes(path, LocalResManager.FileType.AUDIO)
                    val result = instance.localResModelToUrl(localResModelInfo)
                    MainThreadHandler.get().post {
                        notifyStopped(result, path, duration)
                        Logger3.info(
                            "lightapp",
                            TAG,
                            "stoppedCallback, url=$result"
                        )
                    }
                } catch (e: Throwable) {
                    Logger3.info(
                        "lightapp",
                        TAG,
                        "post stoppedCallback failed, error=" + e.message
                    )
                    MainThreadHandler.get().post {
                        notifyStopped(path, path, duration)
                    }
                }
            }
        } else {
            notifyStopped(path, path, duration)
        }
    }

    /**
     * Sends OnStop with tempFilePath, duration and the size of the file at path.
     */
    private fun notifyStopped(tempFilePath: String?, path: String?, duration: Long) {
        val data = JSONObject()
        data.put("tempFilePath", tempFilePath)
        data.put("duration", duration)
        data.put("fileSize", FileUtils.getFileSize(File(path ?: "")))
        notifyEvent(Event.OnStop, data)
        // Cleared only after OnStop is sent, so every event of this recording went through the
        // request's emitter.
        mEventEmitter = null
    }

    @PluginAction(async = true)
    fun pause(req: ActionRequest?): ActionResponse {
        Logger3.info("lightapp", TAG, "VoiceRecorder, pause")
        if (SwitchManager.isEnable221124RecordManagerNewImpl()) {
            // This check only catches a start that never happened: release does not clear the
            // manager fields, so pause and resume still pass after a stop.
            if (mNewAudioRecordManager == null){
                return ActionResponse(Status.ERROR, buildErrorResult(2, "Recorder is not start"))
            }
            mNewAudioRecordManager?.pauseRecording()
        } else {
            if (mAudioRecordManager == null){
                return ActionResponse(Status.ERROR, buildErrorResult(2, "Recorder is not start"))
            }
            mAudioRecordManager?.pauseRecording()
        }
        return ActionResponse(Status.OK)
    }

    @PluginAction(async = true)
    fun resume(req: ActionRequest?): ActionResponse {
        Logger3.info("lightapp", TAG, "VoiceRecorder, resume")
        if (SwitchManager.isEnable221124RecordManagerNewImpl()) {
            if (mNewAudioRecordManager == null){
                return ActionResponse(Status.ERROR, buildErrorResult(2, "Recorder is not start"))
            }
            mNewAudioRecordManager?.resumeRecording()
        } else {
            if (mAudioRecordManager == null){
                return ActionResponse(Status.ERROR, buildErrorResult(2, "Recorder is not start"))
            }
            mAudioRecordManager?.resumeRecording()
        }
        return ActionResponse(Status.OK)
    }

    @PluginAction(async = true)
    fun stop(req: ActionRequest?): ActionResponse {
        Logger3.info("lightapp", TAG, "VoiceRecorder, stop")
        if (SwitchManager.isEnable221124RecordManagerNewImpl()) {
            if (mNewAudioRecordManager == null){
                return ActionResponse(Status.ERROR, buildErrorResult(2, "Recorder is not start"))
            }
        } else {
            if (mAudioRecordManager  == null){
                return ActionResponse(Status.ERROR, buildErrorResult(2, "Recorder is not start"))
            }
        }
        // release stops the manager, and the listener's onStop then sends the last-frame marker
        // and OnStop.
        release()
        return ActionResponse(Status.OK)
    }

    @PluginAction(async = true)
    fun keepAlive(req: ActionRequest?): ActionResponse {
        Logger3.info("lightapp", TAG, "VoiceRecorder, keepAlive")
        // Removing and re-sending restarts the 10 s window. A keepAlive with no recording running
        // still arms a heartbeat, which will run release and send OnError unless another keepAlive
        // follows.
        mHandler.removeMessages(MSG_HEARTBEAT)
        mHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, DURATION_HEARTBEAT)
        return ActionResponse(Status.OK)
    }

    private fun getFrameDataString(bytes: ByteArray?): String? {
        // For null or empty input this returns null, so put drops the frameData key from that
        // event.
        if (bytes == null || bytes.isEmpty()) {
            return null
        }

        var frameData: String? = null
        try {
            // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so
            // frameData contains line breaks.
            frameData = Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: Throwable) {
            Logger3.info("lightapp", TAG, "getFrameDataString failed, error=" + e.message)
        }
        return frameData
    }

    private fun acquireLock(duration: Long) {
        try {
            Logger3.info("lightapp", TAG, "VoiceRecorder, acquireLock")
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the lock is held.
            // ON_AFTER_RELEASE keeps it on for a short time after release.
            mLock = pm.newWakeLock(
                (
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                or PowerManager.ON_AFTER_RELEASE
                ),
                TAG
            )
            // Without reference counting, the single release in release() frees the lock however
            // many times it was acquired.
            mLock?.setReferenceCounted(false)
            mLock?.acquire(duration)
        } catch (e: Throwable) {
            Logger3.info("lightapp", TAG, "acquireLock failed, error=" + e.message)
        }
    }

    private fun notifyEvent(event: Event, jsonObject: JSONObject) {
        // The request's emitter is used only when it is set and the bridge switch is on; otherwise
        // the plugin-level emitEvent is used.
        if (mEventEmitter != null && SwitchManager.isFeatureOpen("ra_5136x_app_biz_bridge_android")) {
            mEventEmitter?.emitEvent(SPACE_NAME, event.event, jsonObject)
        } else {
            emitEvent(SPACE_NAME, event.event, jsonObject)
        }
        Logger3.info("lightapp", TAG, "VoiceRecorder, notifyEvent, event=$event")
    }

    private fun release() {
        mLock?.release()
        // Both timers are cancelled before the manager stops, so neither can run release again
        // after this teardown.
        mHandler.removeMessages(MSG_TIMEOUT)
        mHandler.removeMessages(MSG_HEARTBEAT)
        if (SwitchManager.isEnable221124RecordManagerNewImpl()){
            mNewAudioRecordManager?.stopRecording()
        }else{
            mAudioRecordManager?.stopRecording()
        }
        Logger3.info("lightapp", TAG, "VoiceRecorder, release")
    }
}
