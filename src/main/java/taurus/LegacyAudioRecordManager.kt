/*
 * The older recording session VoiceRecorder uses while the new record manager's switch is off: the
 * same recorder and chunk reader as AudioRecordManager (one session through it), reported to one
 * LegacyAudioRecordListener, whose frames carry no last-frame flag (the end is onStop).
 */
package taurus

import android.app.Activity
import com.alibaba.android.dingtalk.common.multimedia.record.RecordError
import com.alibaba.android.dingtalkbase.translate.record.RecordError as LegacyRecordError

class LegacyAudioRecordManager(private val listener: LegacyAudioRecordListener) {

    private val manager = AudioRecordManager(listOf(object : AudioRecordListener {
        override fun onStart(path: String?) {
            listener.onStart(path)
        }

        override fun onPause(duration: Long) {
            listener.onPause(duration)
        }

        override fun onResume() {
            listener.onResume()
        }

        override fun onStop(path: String?, duration: Long) {
            listener.onStop(path, duration)
        }

        override fun onFrameRecorded(isLastFrame: Boolean, sequence: Int, data: ByteArray?) {
            listener.onFrameRecorded(sequence, data)
        }

        override fun onError(error: RecordError?) {
            listener.onError(LegacyRecordError(error?.errorCode, error?.errorMessage))
        }

        override fun notifySampleResult(duration: Long, levels: List<Int>?) {
        }
    }))

    /** Asks for the microphone, then records; frameSize is the reader's chunk size. */
    fun requestRecordPermission(activity: Activity, frameSize: Int) {
        manager.requestRecordPermission(activity, frameSize)
    }

    fun pauseRecording() {
        manager.pauseRecording()
    }

    fun resumeRecording() {
        manager.resumeRecording()
    }

    fun stopRecording() {
        manager.stopRecording()
    }
}
