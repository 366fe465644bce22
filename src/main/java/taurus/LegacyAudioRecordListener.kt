/*
 * Events of the older recorder (LegacyAudioRecordManager), as VoiceRecorder hears them: start (with
 * the file path), pause (with the duration so far), resume, stop (path, duration), each recorded frame
 * (sequence number, bytes) and errors.
 */
package taurus

import com.alibaba.android.dingtalkbase.translate.record.RecordError

interface LegacyAudioRecordListener {
    fun onStart(path: String?)

    fun onPause(duration: Long)

    fun onResume()

    fun onStop(path: String?, duration: Long)

    fun onFrameRecorded(sequence: Int, bytes: ByteArray?)

    fun onError(error: RecordError?)
}
