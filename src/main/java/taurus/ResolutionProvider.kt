/*
 * Supplies a VideoResolution; FrameSource receives one through its constructor.
 */
package taurus

import com.alibaba.android.mozisdk.conf.config.VideoResolution

interface ResolutionProvider {

    fun getResolution(): VideoResolution

}
