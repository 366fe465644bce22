/*
 * Base for SurfaceTextureHelper texture filters. It stores the enabled flag reported by isWorking
 * and forwards start, stop and release to an optional FilterListener with the subclass's filter
 * name. Subclasses call notifyStart and notifyStop around each frame they process.
 */
package taurus;

import org.webrtc.mozi.SurfaceTextureHelper;

public abstract class BaseTextureFilter implements SurfaceTextureHelper.TextureFilter {
    private boolean working;
    private FilterListener listener;

    public void onEnabledChanged(boolean enabled) {
    }

    public void onReset() {
    }

    public void setWorking(boolean working) {
        this.working = working;
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    protected void notifyStart() {
        if (listener != null) {
            listener.onStart(getFilterName());
        }
    }

    protected void notifyStop() {
        if (listener != null) {
            listener.onStop(getFilterName());
        }
    }

    /**
     * Subclasses that override release should call super so the listener still receives onRelease.
     */
    @Override
    public void release() {
        if (listener != null) {
            listener.onRelease(getFilterName());
        }
    }

    public abstract String getFilterName();

    public interface FilterListener {

        void onStart(String filterName);

        void onStop(String filterName);

        void onRelease(String filterName);
    }

    /** A FilterListener that observes a filter's frame timing (FilterStatsObserver). */
    public interface FilterObserver extends FilterListener {
    }
}
