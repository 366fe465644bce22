/*
 * Beautify filter for devices below Lollipop or when the Legacy strategy is chosen. The legacy GL
 * beauty shader of the media engine is not rebuilt here: this plain stand-in hands every frame on
 * unchanged and reports no filtering (no start/stop events).
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

public class LegacyBeautifyTextureFilter extends BeautifyFilterBase {

    @Override
    public String getFilterName() {
        return LEGACY_NAME;
    }

    @Override
    public void filter(EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {
        // Nothing is applied: textureInfo keeps the caller's texture.
    }
}
