/*
 * Events of a conference video renderer: McsRenderImpl tells its RenderListeners when rendering of
 * a stream starts and stops, when a frame is decoded or rendered, and the rendered frame size.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import owt.conference.api.VideoFrameType;

public final class RenderEvents {
    private RenderEvents() {
    }

    public interface RenderListener {
        void onRenderStart(McsStream stream, RtcRender.RenderType renderType);

        void onRenderStop(McsStream stream, RtcRender.RenderType renderType);

        void onRenderFrame(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType);

        void onRenderFrameRendered(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType);

        void onRenderSize(McsStream stream, RtcRender.RenderType renderType, int width, int height);
    }
}
