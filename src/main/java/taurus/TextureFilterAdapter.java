/*
 * Adapts a BaseTextureFilter to VideoFilter by forwarding each call; the FilterRequest is dropped,
 * so the wrapped filter never sees the request mode.
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

public class TextureFilterAdapter implements VideoFilter {

    private BaseTextureFilter filter;

    public TextureFilterAdapter(BaseTextureFilter filter) {
        this.filter = filter;
    }

    @Override
    public void setWorking(boolean working) {
        filter.setWorking(working);
    }

    @Override
    public boolean isWorking() {
        return filter.isWorking();
    }

    @Override
    public void filter(VideoFilter.FilterRequest filterRequest, EglBase eglBase, 
                       SurfaceTextureHelper.TextureInfo textureInfo) {
        filter.filter(eglBase, textureInfo);
    }

    @Override
    public void release() {
        filter.release();
    }

    /**
     * The config is ignored and nothing is forwarded to the wrapped filter.
     */
    @Override
    public void setConfig(FilterConfig config) {

    }
}
