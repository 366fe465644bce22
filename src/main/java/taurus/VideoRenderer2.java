/*
 * Renderer contract combining a render target and a transform. An implementation is initialized
 * with an EGL context, events, config attributes and a drawer, is given a surface and a surface
 * factory, lets the surface go, is stopped, and is told display and frame sizes. Its events add
 * frame-resolution, frame-rendered, frame-type and stream-end callbacks to the common renderer
 * events.
 */
package taurus;

import android.view.Surface;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;

import owt.conference.api.VideoFrameType;

public interface VideoRenderer2 extends RenderTarget, RenderTransform {
    interface VideoRendererEvents extends RendererCommon.RendererEvents {

        void onFrameResolutionChanged2(int width, int height);

        void onFrameRendered();

        void onFrameTypeChanged(VideoFrameType newFrameType);

        void onFrameTypeReceived(VideoFrameType frameType);

        void onStreamEnded();
    }

    interface ContextValidator {
        boolean isContextValid(EglBase eglBase);
    }

    void releaseSurface();

    void stop();

    void setDisplaySize(int width, int height);

    void setFrameSize(int width, int height);

    void initialize(EglBase.Context eglContext, VideoRendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer);

    void setSurface(Surface surface, int flag);

    void setObserver(RenderConfig2 renderConfig);

    void setListener(TextureControl textureControl);

    void setSurfaceFactory(RenderSurfaceFactory renderSurfaceFactory);
}
