/*
 * Warns once per conference when the call volume is low after joining with an audio device. The
 * checked mark lives in the session's statistics attributes.
 */
package taurus

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.android.mozisdk.conf.AudioType
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 连接声音设备进入会议后检查音量
 */
internal class VolumeCheckBehavior(private var session: IConfSession?) {

    companion object {
        private const val volumeCheckedKey = "k_volume_checked"
        private const val checkedValue = "1"
        private const val BLUETOOTH_VOLUME_STREAM = 6 //AudioManager.STREAM_BLUETOOTH_SCO
    }

    fun checkVolume() {
        if (isVolumeChecked(session)) {
            return
        }

        val audioManager = AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Bluetooth audio reads stream 6, and every other audio type reads the voice-call stream.
        val audioStreamId = if (session?.audioType == AudioType.Bluetooth) BLUETOOTH_VOLUME_STREAM else AudioManager.STREAM_VOICE_CALL
        val volume = audioManager.getStreamVolume(audioStreamId)
        val maxVolume = audioManager.getStreamMaxVolume(audioStreamId)
        // Low means under 30% of the stream maximum: with a maximum of 10, volumes 0 to 2 show the
        // toast and 3 does not.
        if (volume < maxVolume * 0.3f) {
            // 当前音量过小
            ConfToast.getInstance().showStringResWithDuration(AppResources4.string.dt_conference_low_volume_toast, Toast.LENGTH_LONG)
        }
        // Marked whether or not the toast showed. With a null session nothing is stored, so every
        // call checks again.
        markVolumeChecked(session)
    }

    private fun isVolumeChecked(session: IConfSession?): Boolean {
        val v = session?.statistics?.getAttribute(volumeCheckedKey)
        return TextUtils.equals(v as? CharSequence, checkedValue)
    }

    private fun markVolumeChecked(session: IConfSession?) {
        session?.statistics?.setAttribute(volumeCheckedKey, checkedValue)
    }
}
