/*
 * Audio scene: sends the real-time audio start and stop events and asks for 8192 kbps downstream
 * and 4096 kbps upstream, twice as much down as up.
 */
package taurus

import com.alibaba.android.teleconf.thirdparty.oppo.IOlkManager

internal class AudioTransSceneConfig : NetworkSceneConfig {
    override val startEvent: IOlkManager.AppNetworkSceneEvent
        get() = IOlkManager.AppNetworkSceneEvent.StartRealTimeAudioTrans
    override val stopEvent: IOlkManager.AppNetworkSceneEvent
        get() = IOlkManager.AppNetworkSceneEvent.StopRealTimeAudioTrans
    override val downstreamBandwidth: Int
        get() = 8192
    override val upstreamBandwidth: Int
        get() = 4096
}
