/*
 * Video processing stage that can be switched on or off, set up on a texture with size and flip
 * information, bound to a camera capturer, and released.
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

public interface VideoSource {
    void setEnabled(boolean enable);
    boolean isEnabled();
    void setupTexture(FrameConfig frameConfig, EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo);
    void release();
    void setCameraCapturer(CameraCapturer cameraCapturer);

    class FrameConfig {
        public boolean flipped;
        public int width, height;
    }
}
