/*
 * Front for a BeautifyEngine that adds mode-change handling: each frame's request mode is compared
 * with the previous one, and on a change the engine is reset and then given the new mode before
 * the frame is processed. A FilterStatsObserver is attached at construction, so per-frame timing
 * is reported when the engine is released. Working state and parameters go straight to the engine.
 */
package taurus;

import android.content.Context;

import java.util.Map;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

import owt.base.OwtSessionConfig;
import owt.conference.api.BeautifyStrategy;

public class BeautifyTextureFilter implements BeautifyFilter {

    private final BeautifyEngine delegate;

    /**
     * Null until the first frame, which makes that frame count as a mode change.
     */
    private Boolean lastState;

    public BeautifyTextureFilter(Context context,
                                 BeautifyStrategy strategy, OwtSessionConfig config) {
        delegate = new BeautifyEngine(context, strategy, config);
        delegate.setObserver(new FilterStatsObserver());
    }

    @Override
    public void setWorking(boolean working) {
        delegate.setWorking(working);
    }

    @Override
    public boolean isWorking() {
        return delegate.isWorking();
    }

    @Override
    public void filter(VideoFilter.FilterRequest filterRequest, EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {
        //mode changed, first need to reset & then onModeChanged
        if(isModeChanged(filterRequest.mode)) {
            delegate.reset();
            delegate.onModeChanged(filterRequest.mode);
        }

        lastState = filterRequest.mode;
        //do filter
        delegate.filter(eglBase, textureInfo);
    }

    private boolean isModeChanged(boolean newMode) {
        // lastState is unboxed only after the null check; e.g. previous true and new false gives
        // true, while previous true and new true gives false.
        return lastState == null || lastState != newMode;
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void setParams(Map<ParamKey, Object> values) {
        delegate.setParams(values);
    }

    @Override
    public void setParam(ParamKey key, Object value) {
        delegate.setParam(key, value);
    }

    /**
     * The config is ignored; the engine gets only its constructor arguments.
     */
    @Override
    public void setConfig(FilterConfig config) {

    }

}
