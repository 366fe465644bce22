/*
 * Receives a cached frame for drawing; each RefCountedVideoFrame stores one.
 */
package taurus;

public interface FrameRenderCallback {

    void onRenderFrame(RefCountedVideoFrame videoFrame, RendererProvider rendererProvider);
}
