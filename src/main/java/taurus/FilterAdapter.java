/*
 * Exposes a BaseTextureFilter as a VideoSource. Enabling maps to the filter's working flag, each
 * texture setup runs the filter on the given texture, and release is forwarded. The frame config
 * is not read and setCameraCapturer does nothing.
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

public class FilterAdapter implements VideoSource {

    private BaseTextureFilter filter;

    public FilterAdapter(BaseTextureFilter filter) {
        this.filter = filter;
    }

    @Override
    public void setEnabled(boolean enabled) {
        filter.setWorking(enabled);
    }

    @Override
    public boolean isEnabled() {
        return filter.isWorking();
    }

    @Override
    public void setCameraCapturer(CameraCapturer cameraCapturer) {

    }

    @Override
    public void setupTexture(VideoSource.FrameConfig config, EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {
        filter.filter(eglBase, textureInfo);
    }

    @Override
    public void release() {
        filter.release();
    }
}
