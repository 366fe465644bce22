/*
 * Options of one media client (MoziClient / McsClient), filled by DefaultMoziClientFactory from the
 * engine config, the session's gray switches and its media policy, and read by the client, its
 * camera capture, publish channel and mute controller: signaling retry timings, camera and
 * capture settings, voice-activity and audio-share switches, render and texture-cache options,
 * multi-process / one-PC mode, and the room token and server url of the join.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.config.VideoResolution;
import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import java.util.ArrayList;
import java.util.List;

import owt.base.cache.OwtCacheConfig;
import owt.conference.api.BeautifyStrategy;

public class CallConfig {
    /** Reconnect delays of the SFU signaling, in ms. */
    public int[] reconnectDelays;
    /** Retry intervals of the MCU signaling, in ms. */
    public int[] retryIntervals;
    public boolean rotateCameraWithSensor;
    public BeautifyStrategy beautifyStrategy;
    public boolean vadEnabled;
    public boolean checkAudioRecordPermission;
    /** Minimum capture resolution; null lets the capture choose. */
    public VideoResolution resolution;
    public boolean useTextureMode;
    public boolean audioShareEnabled;
    public boolean strictShareEglConfigAttributes;
    public boolean enableTextureCache;
    /** Label of the client's stats, the conference id. */
    public String defaultLabel;
    public boolean enableFrameEglRenderLog;
    public boolean enableVsyncFrameDispatcher;
    public boolean syncMode;
    public boolean checkBundleFrameOverdraw;
    public boolean optGalleryBundleRenderBlink;
    public boolean optBundleRenderThreadLock;
    public boolean optGalleryBundleRenderUpdateFail;
    public boolean enableMultiProcess;
    public boolean enableOnePc;
    public boolean streamStatsTrackEnabled;
    /** Layers of the MCU audio subscription; null subscribes every layer. */
    public int[] mcuAudioLayers;
    public List<OwtCacheConfig> cacheConfigs = new ArrayList<>();
    /** Mirroring of the camera under the rooms code switch. */
    public boolean captureEnabled = true;
    public boolean previewEnabled;
    /** Maximum capture frame rate; -1 leaves it open. */
    public int selectedIndex = -1;
    public boolean externalBuffer;
    /** Room token and signaling server url of the join. */
    public String token;
    public String serverUrl;
    /**
     * Render options read by McsRenderFactory, McsVideoFrameRender and FrameStubView and set by no
     * factory: a null policy renders through a TextureView (only SurfaceView is tested for), no
     * flip, square corners.
     */
    public RtcRender.RenderPolicy renderPolicy;
    public boolean flipEnabled;
    public float roundRadius;
    /**
     * Read by MoziFrameBundleRenderView and set by no factory: renderViewOption picks the GL
     * renderer of Surface/TextureRenderView (false: the EGL one), sharedEglGroup puts every bundle
     * renderer in one EGL group and flips its frames.
     */
    public boolean renderViewOption;
    public boolean sharedEglGroup;
    /**
     * Read by MoziFrameSurfaceRecyclerView and set by no factory: frameCanvasResetEnabled lets its
     * frame canvas reset and report errors, renderPauseEnabled pauses the render view while no frame
     * is pending, backgroundOverlayEnabled draws the view and its background only while frames come,
     * frameStatsEnabled turns on the stats of its EGL renderer.
     */
    public boolean frameCanvasResetEnabled;
    public boolean renderPauseEnabled;
    public boolean backgroundOverlayEnabled;
    public boolean frameStatsEnabled;
}
