/*
 * Drives a FallbackBeautifyTextureFilter. It attaches a FilterObserver for timing, maps enabled
 * state to the filter's working flag and forwards option updates. Before each frame it resets the
 * filter when the config's flipped value changes.
 */
package taurus;

import android.content.Context;

import java.util.Map;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

import owt.base.OwtSessionConfig;
import owt.conference.api.BeautifyStrategy;

public class BeautifyFilterImpl implements MediaSettings2 {
    private final FallbackBeautifyTextureFilter filter;
    /**
     * Null until the first frame, so the first setupTexture always counts as a change.
     */
    private Boolean lastEnabled;

    public BeautifyFilterImpl(Context appContext, BeautifyStrategy strategy, OwtSessionConfig sessionConfig) {
        filter = new FallbackBeautifyTextureFilter(appContext, strategy, sessionConfig);
        filter.setListener(new FilterObserver());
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
        // Calls reset, then onEnabledChanged, and only on a change: flipped values true, true,
        // false trigger on the first and third frames.
        if (isStateChanged(config.flipped)) {
            filter.onReset();
            filter.onEnabledChanged(config.flipped);
        }
        lastEnabled = config.flipped;

        filter.filter(eglBase, textureInfo);
    }

    private boolean isStateChanged(boolean enabled) {
        return lastEnabled == null || lastEnabled != enabled;
    }

    @Override
    public void release() {
        filter.release();
    }

    @Override
    public void updateSettings(Map<BeautifyOption, Object> settings) {
        filter.setFeatures(settings);
    }

    @Override
    public void updateSetting(BeautifyOption option, Object value) {
        filter.setFeature(option, value);
    }
}
