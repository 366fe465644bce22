/*
 * Plain stand-in for the media engine's EGL video renderer (the native-backed GL renderer that
 * EglRenderFactory pairs with a render view). It keeps what the view delegate hands it (surface,
 * sizes, scaling, margins, the attached stream) and receives the stream's frames as a VideoSink:
 * the first frame and each resolution change are reported to the events given to initialize.
 * It draws no video; with a surface and no frames yet it only clears the surface to the
 * background colour. Nothing is reported that did not happen. FrameForwarder, the renderer of the
 * remote (media) process, builds on it.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

import owt.base.api.IStream;

public class EglVideoRenderer implements VideoRenderer2, VideoSink {
    private final String name;
    private VideoRendererEvents events;
    private RenderSurfaceFactory surfaceFactory;
    private RenderConfig2 renderConfig = RenderConfig2.DEFAULT;
    private TextureControl textureControl;
    private Surface surface;
    private IStream stream;
    private boolean running;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private int backgroundColor = Color.BLACK;

    public EglVideoRenderer(String name) {
        this.name = name;
    }

    @Override
    public void initialize(EglBase.Context eglContext, VideoRendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.events = rendererEvents;
        this.running = true;
        Logging.d(name, "initialize");
    }

    /**
     * The view delegate calls this when the view's surface is destroyed: the surface is let go;
     * frames still arrive and are counted for the next surface.
     */
    @Override
    public void releaseSurface() {
        surface = null;
    }

    @Override
    public void stop() {
        running = false;
        if (stream != null) {
            stream.detach(this);
            stream = null;
        }
        firstFrameRendered = false;
    }

    @Override
    public void setDisplaySize(int width, int height) {
        Logging.d(name, "setDisplaySize " + width + "x" + height);
    }

    @Override
    public void setFrameSize(int width, int height) {
        Logging.d(name, "setFrameSize " + width + "x" + height);
    }

    @Override
    public void setSurface(Surface surface, int rotation) {
        this.surface = surface;
        if (renderConfig.clearOnInit || !firstFrameRendered) {
            clearSurface();
        }
    }

    @Override
    public void setObserver(RenderConfig2 renderConfig) {
        this.renderConfig = renderConfig == null ? RenderConfig2.DEFAULT : renderConfig;
    }

    @Override
    public void setListener(TextureControl textureControl) {
        this.textureControl = textureControl;
    }

    @Override
    public void setSurfaceFactory(RenderSurfaceFactory renderSurfaceFactory) {
        this.surfaceFactory = renderSurfaceFactory;
    }

    @Override
    public void attachStream(IStream stream) {
        attachStreamMirrored(stream, false);
    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean mirrored) {
        if (this.stream != null && this.stream != stream) {
            this.stream.detach(this);
            if (events != null) {
                events.onStreamEnded();
            }
        }
        this.stream = stream;
        firstFrameRendered = false;
        if (stream != null) {
            stream.attach(this, mirrored);
        }
    }

    @Override
    public void setScalingTypes(RendererCommon.ScalingType remote, RendererCommon.ScalingType local, RendererCommon.ScalingType remotePreview, RendererCommon.ScalingType localPreview) {
        Logging.d(name, "setScalingTypes " + remote + "/" + local);
    }

    @Override
    public void setRenderMarginRect(Rect renderMarginRect) {
        Logging.d(name, "setRenderMarginRect " + renderMarginRect);
    }

    @Override
    public void updateRenderTransform(RectF renderRect, Matrix transform) {
        Logging.d(name, "updateRenderTransform " + renderRect);
    }

    /** Colour the surface is cleared to while no frame has been shown. */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (!firstFrameRendered) {
            clearSurface();
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!running || events == null) {
            return;
        }
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            events.onFirstFrameRendered();
        }
        if (width != frameWidth || height != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = width;
            frameHeight = height;
            frameRotation = frame.getRotation();
            events.onFrameResolutionChanged(width, height, frameRotation);
            events.onFrameResolutionChanged2(width, height);
        }
    }

    private void clearSurface() {
        Surface target = surface;
        if (target == null || !target.isValid()) {
            return;
        }
        try {
            Canvas canvas = target.lockCanvas(null);
            canvas.drawColor(backgroundColor);
            target.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            Logging.e(name, "clear surface failed", e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
