/*
 * Describes a network usage scene: the events that open and close it, and the bandwidth it asks
 * for in each direction.
 */
package taurus

import com.alibaba.android.teleconf.thirdparty.oppo.IOlkManager

interface NetworkSceneConfig {
    
    /**
     * @return 当前场景的开始事件。
     */
    val startEvent: IOlkManager.AppNetworkSceneEvent
    /**
     * @return 当前场景的结束事件。
     */
    val stopEvent: IOlkManager.AppNetworkSceneEvent
    /**
     * @return 当前场景的下行带宽需求，单位kbs。
     */
    val downstreamBandwidth: Int
    /**
     * @return  当前场景的上行带宽需求，单位kbs。
     */
    val upstreamBandwidth: Int
}
