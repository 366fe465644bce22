/*
 * The device's network acceleration service (on the ROMs that offer it) as the conference uses it:
 * report whether the app is in a real-time scene, ask for a comfortable bandwidth, and announce
 * the start and stop of real-time audio or video transfer. Each call answers with a result code
 * through Callback.
 */
package com.alibaba.android.teleconf.thirdparty.oppo

interface IOlkManager {

    fun setAppNetworkState(value: Boolean, callback: Callback? = null)

    fun setAppComfortBandwidth(downstreamBandwidthKbps: Int, upstreamBandwidthKbps: Int, callback: Callback? = null)

    fun sendRealTimeEvent(event: AppNetworkSceneEvent, callback: Callback? = null)

    interface Callback {
        fun onResult(code: Int)
    }

    /**
     * The real-time scenes the app announces, with the int value sent to the service.
     */
    enum class AppNetworkSceneEvent(private val eventValue: Int) {
        StartRealTimeAudioTrans(1),
        StopRealTimeAudioTrans(2),
        StartRealTimeVideoTrans(3),
        StopRealTimeVideoTrans(4);

        fun getEventValue(): Int = eventValue
    }
}
