/*
 * Renderer events extended with notifications for a frame becoming ready and for frames stopping.
 */
package taurus;

import org.webrtc.mozi.RendererCommon;

public interface RendererListener extends RendererCommon.RendererEvents {
    void onFrameReady();

    void onFrameStopped();

}
