/*
 * Render interface extending RtcRender with a nested listener for render events on an McsStream,
 * per render type: start, size changes, each frame, each rendered frame and stop.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import owt.conference.api.VideoFrameType;

public interface VideoRenderer3 extends RtcRender {

    /** The same render events as RenderEvents.RenderListener, which McsRenderImpl.addListener takes. */
    interface RenderListener extends RenderEvents.RenderListener {

        void onRenderStart(McsStream stream, RenderType type);

        void onRenderSize(McsStream stream, RenderType type, int width, int height);

        void onRenderFrame(McsStream stream, RenderType type, VideoFrameType frameType);

        void onRenderStop(McsStream stream, RenderType type);

        void onRenderFrameRendered(McsStream stream, RenderType type, VideoFrameType frameType);
    }
}
