/*
 * Describes a frame sink that draws into an output chosen through setRenderOutput, with controls
 * for z-order, visibility, pausing, flipping and mirroring.
 */
package taurus;

import android.view.SurfaceHolder;
import android.view.TextureView;

import java.util.Comparator;

import org.webrtc.mozi.EglBase;

public interface VideoRenderer4 extends FrameSink {
    void reset();

    void setZOrder(int zOrder);

    void setTag(String tag);

    /**
     * Sets the comparator that orders RefCountedVideoFrame instances.
     */
    void setFrameComparator(Comparator<RefCountedVideoFrame> frameComparator);

    void initialize(EglBase.Context sharedContext, RendererListener listener, int[] attributes);

    void setRenderOutput(RenderSurfaceFactory factory);

    void setRenderListener(RenderConfig2 config);

    void setVisible(boolean visible);

    void pause();

    void setFlipped(boolean flipped);

    void setMirror(boolean mirror);

    void clear();

    /**
     * Implementing one of these two nested interfaces lets a renderer be registered directly as a
     * SurfaceHolder or TextureView callback.
     */
    interface SurfaceCallback extends SurfaceHolder.Callback, VideoRenderer4 { }

    interface TextureListener extends TextureView.SurfaceTextureListener, VideoRenderer4 { }

}
