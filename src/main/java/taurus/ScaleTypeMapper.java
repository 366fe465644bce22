/*
 * Maps ScaleType to the WebRTC ScalingType constant with the same name; valueOf throws when no
 * such constant exists.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import org.webrtc.mozi.RendererCommon;

class ScaleTypeMapper {
    public static RendererCommon.ScalingType toScalingType(RtcRender.ScaleType scaleType) {
        return RendererCommon.ScalingType.valueOf(scaleType.name());
    }
}
