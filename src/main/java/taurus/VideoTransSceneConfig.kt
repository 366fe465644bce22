/*
 * Video scene, also used for classrooms: sends the real-time video start and stop events and asks
 * for 16384 kbps down and 8192 up, double the audio scene.
 */
package taurus

import com.alibaba.android.teleconf.thirdparty.oppo.IOlkManager

internal class VideoTransSceneConfig : NetworkSceneConfig {
    override val startEvent: IOlkManager.AppNetworkSceneEvent
        get() = IOlkManager.AppNetworkSceneEvent.StartRealTimeVideoTrans
    override val stopEvent: IOlkManager.AppNetworkSceneEvent
        get() = IOlkManager.AppNetworkSceneEvent.StopRealTimeVideoTrans
    override val downstreamBandwidth: Int
        get() = 16384
    override val upstreamBandwidth: Int
        get() = 8192

}
