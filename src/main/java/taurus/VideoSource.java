/*
 * Video processing stage that can be switched on or off, set up on a texture with size and flip
 * information, bound to a camera capturer, and released. As a data source it supplies the sequence
 * keys and loads the videos for one data item; a processing stage supplies none.
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public interface VideoSource<Key, Video> {
    void setEnabled(boolean enable);
    boolean isEnabled();
    void setupTexture(FrameConfig frameConfig, EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo);
    void release();
    void setCameraCapturer(CameraCapturer cameraCapturer);

    default Collection<String> getKeys() {
        return Collections.emptyList();
    }

    default List<Video> loadVideos(Key key, String sequenceKey) {
        return Collections.emptyList();
    }

    class FrameConfig {
        public boolean flipped;
        public int width, height;
    }
}
