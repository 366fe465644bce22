/*
 * A filter of the meeting's camera frames: while working it processes each texture frame, and the
 * FilterRequest of the frame tells it the mode the frame is to be filtered in.
 */
package taurus;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

public interface VideoFilter {

    void setWorking(boolean working);

    boolean isWorking();

    void filter(FilterRequest filterRequest, EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo);

    void release();

    void setConfig(FilterConfig config);

    /** What is asked of the filter for one frame: the mode to filter it in. */
    class FilterRequest {
        public boolean mode;

        public FilterRequest(boolean mode) {
            this.mode = mode;
        }
    }
}
