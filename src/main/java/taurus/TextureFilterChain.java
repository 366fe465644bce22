/*
 * Runs an ordered list of texture filters over each camera texture while acting as one filter
 * itself. Adds, removes, passes and release all lock the list, so changes from other threads never
 * interleave with a pass. Each pass marks the texture as OES and calls only the filters that
 * report isWorking.
 */
package taurus;

import java.util.LinkedList;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.VideoFrame;

public final class TextureFilterChain implements SurfaceTextureHelper.TextureFilter {

    /**
     * Affects only release: when true, every filter is released, not just the working ones.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    private final LinkedList<BaseTextureFilter> filters = new LinkedList<>();

    @Override
    public void filter(EglBase base, SurfaceTextureHelper.TextureInfo textureInfo) {
        applyFilters(base, textureInfo);
    }

    @Override
    public void release() {
        synchronized (filters) {
            for (SurfaceTextureHelper.TextureFilter filter : filters) {
                if (enabled || filter.isWorking()) {
                    filter.release();
                }
            }
        }
    }


    private void applyFilters(EglBase base, SurfaceTextureHelper.TextureInfo textureInfo) {
        // lock for modify and filter
        synchronized (filters) {
            textureInfo.type = VideoFrame.TextureBuffer.Type.OES;
            for (BaseTextureFilter filter : filters) {
                if (filter.isWorking()) {
                    filter.filter(base, textureInfo);
                }
            }
        }
    }

    /**
     * Duplicates, judged by contains, are ignored, so re-adding keeps the filter's first position.
     */
    public void addFirstFilter(BaseTextureFilter filter) {
        synchronized (filters) {
            if (!filters.contains(filter)) {
                filters.addFirst(filter);
            }
        }
    }

    public void addLastFilter(BaseTextureFilter filter) {
        synchronized (filters) {
            if (!filters.contains(filter)) {
                filters.addLast(filter);
            }
        }
    }

    public void removeFilter(BaseTextureFilter filter) {
        synchronized (filters) {
            filters.remove(filter);
        }
    }

    /**
     * Always true, so an enclosing chain always runs this one.
     */
    @Override
    public boolean isWorking() {
        return true;
    }
}
