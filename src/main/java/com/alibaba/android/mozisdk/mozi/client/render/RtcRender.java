/*
 * Defines the contract of a video renderer: it is configured (render policy, scale types,
 * mirroring, callbacks), fed frames through renderFrame, driven by start and stop, and finally
 * released. Callers get its View and current RenderState through it. The nested enums list the
 * renderer kinds, view policies and scale modes. The nested interfaces let callers observe size
 * and state changes, pick scale types per frame, and see frame size changes.
 */
package com.alibaba.android.mozisdk.mozi.client.render;

import android.view.View;

import com.alibaba.android.mozisdk.conf.RenderState;

import taurus.SizeProvider;
import taurus.Stream2;
import taurus.SubscribeSettings;

public interface RtcRender {
    enum RenderType {
        MCS_RENDER,
        MCS_FRAME_RENDER
    }

    enum RenderPolicy {
        TextureView,
        SurfaceView
    }

    enum ScaleType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    interface RenderCallback {
        /**
         * View显示的尺寸变化回调
         */
        void onViewSizeChanged(int width, int height);

        /**
         * Stream分辨率变化回调
         */
        void onVideoSizeChanged(int width, int height);

        /**
         * 渲染状态变化
         */
        void onStateChanged(RenderState state);
    }

    interface ScaleTypeResolver {
        /**
         * Called with the frame and mirror flag to choose the preferred scale type.
         */
        RtcRender.ScaleType resolveScaleType(Stream2 videoFrame, boolean mirrored);
        /**
         * Returns the alternative to the preferred type, matching the fallback argument of
         * setScaleType.
         */
        RtcRender.ScaleType resolveFallbackScaleType(Stream2 videoFrame, boolean mirrored);
    }

    interface FrameListener {
        /**
         * Receives both the previous and the new frame, so the listener can compare their sizes.
         */
        void onFrameSizeChanged(Stream2 preFrame, Stream2 frame);
    }


    void setRenderPolicy(RtcRender.RenderPolicy renderPolicy);
    /**
     * Takes a preferred and a fallback type, the same pair the ScaleTypeResolver methods produce
     * per frame.
     */
    void setScaleType(ScaleType preferred, ScaleType fallback);
    void setRenderCallback(RtcRender.RenderCallback renderCallback);
    void setScaleTypeResolver(ScaleTypeResolver scaleTypeResolver);

    void setFrameListener(FrameListener frameListener);
    /**
     * Each call hands the renderer one frame together with the SubscribeSettings it should apply.
     */
    void renderFrame(Stream2 mediaFrame, SubscribeSettings screenMode);

    void setEventListener(SizeProvider renderEventListener);
    void setMirrored(boolean mirrored);
    void setFlipped(boolean flipped);
    View getRenderView();
    boolean isAttached();
    void start();
    void stop();
    RenderState getRenderState();
    boolean isPlaying();
    /**
     * Ends the renderer's life, after stop, in the start/stop/release sequence.
     */
    void release();

    Stream2 getFrame();
}
