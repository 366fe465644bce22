/*
 * Returns a new VoiceTranscriberImpl on every call, so callers never share an instance.
 */
package taurus

import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface

class TranscriberFactory {
    companion object {
        @JvmStatic
        fun createTranscriber(): VoiceTranscriberInterface {
            return VoiceTranscriberImpl()
        }
    }
}
