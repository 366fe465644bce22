/*
 * Builds RtcRender instances from an McsClient's EGL context, device info, renderer factory and
 * settings. createRender wires an McsRenderImpl with a listener that forwards render start, stop
 * and each frame type change to the stream's render tracker; rendered frames and sizes are ignored.
 * createRenderByConfig takes that path only when the SDK client enables it and otherwise returns
 * an McsVideoFrameRender.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import owt.conference.api.VideoFrameType;

public class McsRenderFactory {

    public static RtcRender createRender(
            Context context,
            McsClient mcsClient) {
        // Each render gets its own McsStreamRenderer and the render policy from the client's
        // connection config.
        McsRenderImpl renderer = new McsRenderImpl(
                context,
                mcsClient,
                mcsClient.getEglContext(),
                mcsClient.getDeviceInfo(),
                new McsStreamRenderer(mcsClient), mcsClient.getSdkClient().getRendererFactory(),
                mcsClient.getConnectionConfig().renderPolicy);

        // Events carry a null stream when none is set, so each forward checks for it first.
        renderer.addListener(new RenderEvents.RenderListener() {
            @Override
            public void onRenderStart(McsStream stream, RtcRender.RenderType renderType) {
                if (stream != null) {
                    stream.getMediaStats().setRenderType(renderType);
                }
            }

            @Override
            public void onRenderStop(McsStream stream, RtcRender.RenderType renderType) {
                if (stream != null) {
                    stream.getMediaStats().reset();
                }
            }

            @Override
            public void onRenderFrame(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType) {
                if (stream != null) {
                    stream.getMediaStats().incrementFrameCount();
                }

            }

            @Override
            public void onRenderFrameRendered(McsStream stream, RtcRender.RenderType renderType, VideoFrameType frameType) {

            }

            @Override
            public void onRenderSize(McsStream stream, RtcRender.RenderType renderType, int width, int height) {

            }
        });

        return renderer;
    }

    public static RtcRender createRenderByConfig(Context context, McsClient mcsClient) {
        if (mcsClient.getSdkClient().useMcsRender()) {
            return createRender(context, mcsClient);
        } else {
            return new McsVideoFrameRender(
                    context,
                    mcsClient,
                    mcsClient.getEglContext(),
                    mcsClient.getDeviceInfo(),
                    new McsStreamRenderer(mcsClient),
                    mcsClient.getRoomSettings()
            );
        }
    }
}
