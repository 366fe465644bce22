/*
 * Drives a recording session. After the microphone permission is granted, it starts the audio
 * recorder on the UI thread, learns the cache file path and starts an AudioReadManager that
 * streams that file in chunks. Every recorder event, chunk and error is fanned out to
 * pendingListeners, which is reset to the constructor's listeners at each grant. Pause, resume,
 * stop and cache clearing are posted to the UI thread, and each reports a statistics event. Call
 * requestRecordPermission first; the control methods act on nothing until recording starts.
 */
package taurus

import android.app.Activity
import com.alibaba.android.dingtalk.common.enumeration.BizSourceEnum
import com.alibaba.android.dingtalk.common.enumeration.CommonModuleEnum
import com.alibaba.android.dingtalk.common.enumeration.ErrorCodeEnum
import com.alibaba.android.dingtalk.common.multimedia.record.RecordError
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.audio.AudioMagician
import com.alibaba.doraemon.audio.OnRecordChangedListener
import com.alibaba.doraemon.utils.CallbackUtils
import java.util.concurrent.CopyOnWriteArrayList

class AudioRecordManager(listenerAudios: List<AudioRecordListener>) {
    /**
     * Copied into pendingListeners whenever permission is granted, so changing this list affects
     * only later grants.
     */
    var listeners: List<AudioRecordListener> = listenerAudios
    /**
     * Null when the artifact is missing or is not an AudioMagician; every recorder call is then
     * skipped silently.
     */
    private val magician: AudioMagician? = Doraemon.getArtifact("AUDIO") as? AudioMagician
    /**
     * Set to the path returned by record; it becomes null when the recorder is absent, which makes
     * startReader report an error.
     */
    private var filePath: String? = ""
    private var audioReader: AudioReadManager? = null
    /**
     * Duration given to requestRecordPermission, later used as the reader's chunk size.
     */
    private var requestedDuration = 0
    /**
     * Receivers of every event; addListener and removeListener edit it, and a permission grant
     * replaces its contents.
     */
    private var pendingListeners: MutableList<AudioRecordListener> = CopyOnWriteArrayList()

    fun addListener(recordListener: AudioRecordListener) {
        // Duplicates are skipped, but the statistics event is reported either way.
        if (!pendingListeners.contains(recordListener)) {
            pendingListeners.add(recordListener)
        }
        StatReporter.report(CommonModuleEnum.AUDIO_RECORD, "registerListener", BizSourceEnum.DEFAULT, 0.0)
    }

    fun removeListener(recordListener: AudioRecordListener) {
        pendingListeners.remove(recordListener)
        StatReporter.report(CommonModuleEnum.AUDIO_RECORD, "unRegisterListener", BizSourceEnum.DEFAULT, 0.0)
    }

    fun requestRecordPermission(activity: Activity, duration: Int) {
        PermissionHelper.requestPermissions(
            activity, PERMISSION_REQUEST_CODE, arrayOf<String>("android.permission.RECORD_AUDIO"),
            object: PermissionResultListener() {
                override fun grant() {
                    LogPrinter.log(TAG, "record grant.")

                    // Replaces any listeners added with addListener by the constructor-time list
                    // before recording starts.
                    pendingListeners.clear()
                    pendingListeners.addAll(listeners)
                    startRecordingOnUi(duration)
                    StatReporter.report(CommonModuleEnum.AUDIO_RECORD, "record", BizSourceEnum.DEFAULT, 0.0)
                }

                override fun onDenied() {
                    LogPrinter.log(TAG, "record onDenied.")

                    // A denial notifies the current pendingListeners, so listeners added with
                    // addListener before the request receive the error.
                    for (listener in pendingListeners) {
                        val error = RecordError()
                        error.setCode(RecordError.Code.NoPermission)
                        listener.onError(error)
                    }
                    StatReporter.report(
                        CommonModuleEnum.AUDIO_RECORD,
                        "record",
                        BizSourceEnum.DEFAULT,
                        ErrorCodeEnum.DEVICE_NO_PERMISSION,
                        0.0
                    )
                }

                override fun onNeverAsk() {
                    LogPrinter.log(TAG, "record onNeverAsk.")

                    // Handled the same way as a denial.
                    for (listener in pendingListeners) {
                        val error = RecordError()
                        error.setCode(RecordError.Code.NoPermission)
                        listener.onError(error)
                    }
                    StatReporter.report(
                        CommonModuleEnum.AUDIO_RECORD,
                        "record",
                        BizSourceEnum.DEFAULT,
                        ErrorCodeEnum.DEVICE_NO_PERMISSION,
                        0.0
                    )
                }
            }
        )
    }

    fun pauseRecording() {
        CallbackUtils.runOnUiThread(Runnable {
            magician?.pauseRecord()
        })
        StatReporter.report(CommonModuleEnum.AUDIO_RECORD, "pause", BizSourceEnum.DEFAULT, 0.0)
    }

    fun resumeRecording() {
        CallbackUtils.runOnUiThread(Runnable {
            magician?.resumeRecord()
        })
        StatReporter.report(CommonModuleEnum.AUDIO_RECORD, "resume", BizSourceEnum.DEFAULT, 0.0)
    }

    fun stopRecording() {
        CallbackUtils.runOnUiThread(Runnable {
            magician?.stopRecord()
            // Passing false keeps the recorded file, unlike AudioReadManager.stop; the release
            // still runs a final forced pass that delivers the last partial chunk.
            audioReader?.release(false)
        })
        StatReporter.report(CommonModuleEnum.AUDIO_RECORD, "stop", BizSourceEnum.DEFAULT, 0.0)
    }

    fun clearCache() {
        CallbackUtils.runOnUiThread(Runnable {
            // Copied locally so the null check and the call see the same value.
            val path = filePath
            if (path != null) {
                magician?.removeAudioCacheAsync(path)
            }
        })
        StatReporter.report(CommonModuleEnum.AUDIO_RECORD, "clearCache", BizSourceEnum.DEFAULT, 0.0)
    }

    private fun startRecordingOnUi(duration: Int) {
        CallbackUtils.runOnUiThread(Runnable {
            val privatePath = magician?.record(object: OnRecordChangedListener {
                override fun onRecordStart(path: String?) {
                    for (listener in pendingListeners) {
                        listener.onStart(path)
                    }
                }

                override fun onRecordPause(duration: Long) {
                    for (listener in pendingListeners) {
                        listener.onPause(duration)
                    }
                }

                override fun onRecordResume() {
                    for (listener in pendingListeners) {
                        listener.onResume()
                    }
                }

                // The levels list is dropped; listeners get only the path and the duration.
                override fun onRecordCompleted(path: String?, levels: MutableList<Int>?, duration: Long) {
                    for (listener in pendingListeners) {
                        listener.onStop(path, duration)
                    }
                }

                override fun notifySampleResult(sampleRate: Long, levels: MutableList<Int>?) {
                    for (listener in pendingListeners) {
                        listener.notifySampleResult(sampleRate, levels)
                    }
                }

                // Each listener gets its own error object, which carries the recorder's code and
                // message.
                override fun onRecordErrorListener(errorCode: Int, errorMsg: String?) {
                    for (listener in pendingListeners) {
                        val error = RecordError()
                        error.setCode(RecordError.Code.Internal)
                        error.setInternalCode(errorCode.toString())
                        error.setErrorMessage(errorMsg)
                        listener.onError(error)
                    }
                }
            })
            // Applied after record has returned, within the same UI-thread task.
            magician?.setForceFlush(true)
            magician?.setRecordSampleCounts(SAMPLE_COUNT)
            // Path and duration are stored before startReader, which reads both.
            filePath = privatePath
            requestedDuration = duration
            startReader()
        })
    }

    private fun startReader() {
        val path = filePath
        // A null or empty path skips the reader and falls through to notifyError.
        if (path != null && !path.isEmpty()) {
            val readManager = AudioReadManager(
                path,
                CHUNK_INTERVAL_MS,
                object: AudioFrameCallback {
                    override fun onFrameRecorded(isLastChunk: Boolean, seq: Int, data: ByteArray?) {
                        for (listener in pendingListeners) {
                            listener.onFrameRecorded(isLastChunk, seq, data)
                        }
                    }
                }
            )
            audioReader = readManager
            // E.g. a duration of 0 is rejected by setChunkSize, leaving the reader's 640-byte
            // default.
            audioReader?.setChunkSize(requestedDuration)
            val reader = audioReader
            // Always non-null here since it was just assigned, so start runs and the return skips
            // notifyError.
            if (reader != null) {
                reader.start()
                return
            }
        }
        notifyError()
    }

    private fun notifyError() {
        for (listener in pendingListeners) {
            val error = RecordError()
            error.setCode(RecordError.Code.Internal)
            listener.onError(error)
        }
    }

    companion object {
        /**
         * Polling period for the reader, in milliseconds.
         */
        const val CHUNK_INTERVAL_MS = 1000
        private const val SAMPLE_COUNT = 20
        private const val PERMISSION_REQUEST_CODE = 2020
        private const val TAG = "AudioRecordManager"
    }
}
