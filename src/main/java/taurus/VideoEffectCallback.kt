/*
 * Receives video effect updates: a type switched on or off, the overall enabled state, and a
 * progress value.
 */
package taurus

import com.alibaba.android.teleconf.mozi.biz.videoeffect.VideoEffectType

interface VideoEffectCallback {
    fun onVideoEffectChanged(type: VideoEffectType, enabled: Boolean)

    fun onEffectEnabled(status: Boolean)

    fun onEffectProgress(status: Boolean, value: Int)
}
