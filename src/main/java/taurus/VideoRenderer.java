/*
 * Renderer that is also a RenderTarget: it is initialized with an EGL context and renderer events,
 * can be started, stopped and released, and exposes its Android View; RenderListener reports the
 * first frame, frame type changes, stop and size changes.
 */
package taurus;

import android.view.View;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.RendererCommon;

import owt.conference.api.VideoFrameType;

public interface VideoRenderer extends RenderTarget {
    void setMirror(boolean mirror);
    void setZOrderMediaOverlay(boolean isMediaOverlay);
    void initialize(EglBase.Context context, RendererCommon.RendererEvents rendererEvents);
    void start();
    void stop();
    void release();
    View getView();
    RenderTarget getRenderTarget();

    interface RenderListener {
        void onFirstFrame();
        void onFrameTypeReceived(VideoFrameType videoFrameType);
        void onFrameTypeChanged(VideoFrameType videoFrameType);
        void onStopped();
        void onSizeChanged(int width, int height);
    }
}
