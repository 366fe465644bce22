/*
 * Builds the media client for a conference, either synchronously from a live session or
 * asynchronously from explicit session config, conference info and layout. Both paths fill a
 * CallConfig from the engine-wide ConfEngine config plus per-session gray switches and attach a
 * GraySwitchProvider. Both then copy speaker, mirror and audio-enabled state onto the new client.
 * The asynchronous path also adds a SurfaceTextureHelper cache pool and the multi-process and
 * one-PC decisions. It hands creation to McsManager and delivers the result on the main thread.
 * Statistics are routed to StatisticHelper before either client is created.
 */
package taurus;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.client.MoziClient;

import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.SurfaceTextureHelper;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.OwtClientConfig;
import owt.base.cache.OwtCacheConfig;
import owt.conference.api.BeautifyStrategy;

public class DefaultMoziClientFactory implements MoziClientFactory {
    @Override
    public McsClient createMoziClient(Context context, IConfSession moziConfService) {
        // Synchronous path: values the async path reads from ConfInfo and SessionConfig are read
        // here through the session. Audio sharing uses the session's readiness check rather than
        // the config-only allowance check.
        CallConfig config = new CallConfig();
        config.reconnectDelays = ConfEngine.getInstance().getEngineConfig().sfuTimeouts;
        config.retryIntervals = ConfEngine.getInstance().getEngineConfig().mcuTimeouts;
        config.rotateCameraWithSensor = ConfEngine.getInstance().getEngineConfig().getProperty(EngineConfig.GrayKey.ROTATE_CAMERA_WITH_SENSOR);
        config.beautifyStrategy = GrayFeatures.shouldUseRaceBeautify(moziConfService.getConfInfo(), moziConfService.getSessionConfig()) ? BeautifyStrategy.PreferRace : ConfEngine.getInstance().getEngineConfig().beautifyStrategy;
        config.vadEnabled = VoiceActivityHelper.isVoiceActiveEnabled(moziConfService.getSessionConfig());
        config.checkAudioRecordPermission = ConfEngine.getInstance().getEngineConfig().isCheckAudioRecordPermission;
        config.resolution = ConfEngine.getInstance().getEngineConfig().minCaptureResolution;
        config.useTextureMode = ConfEngine.getInstance().getEngineConfig().useTextureMode;
        config.audioShareEnabled = ConfSessionUtil.isAudioShareReady(moziConfService);
        config.strictShareEglConfigAttributes = moziConfService.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_STRICT_SHARE_EGL_CONFIG_ATTRIBUTES);
        // Texture caching is on when the host has locked the conference outside a classroom scene,
        // or in any texture-cache scene.
        config.enableTextureCache = (ConfUtils.isHostLocked(moziConfService) && !ConfUtils.isClassroomScene(moziConfService)) || ConfUtils.isSessionFlagY(moziConfService);
        config.defaultLabel = ConfUtils.getConfIdFromSession(moziConfService);
        config.enableFrameEglRenderLog = moziConfService.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_FRAME_EGL_RENDER_LOG);
        config.enableVsyncFrameDispatcher = moziConfService.getSessionConfig().getProperty(SessionConfig.GrayKey.ENABLE_VSYNC_FRAME_DISPATCHER);

        config.checkBundleFrameOverdraw = moziConfService.getSessionConfig().getProperty(SessionConfig.GrayKey.CHECK_BUNDLE_FRAME_OVERDRAW);
        config.optGalleryBundleRenderBlink = moziConfService.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_GALLERY_BUNDLE_RENDER_BLINK);
        config.optBundleRenderThreadLock = moziConfService.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_BUNDLE_RENDER_THREAD_LOCK);
        config.optGalleryBundleRenderUpdateFail = moziConfService.getSessionConfig().getProperty(SessionConfig.GrayKey.OPT_GALLERY_BUNDLE_RENDER_UPDATE_FAIL);
        StatsReporter.setSink(StatisticHelper.getInstance());

        SwitchProvider switchProvider = createSwitchProvider(moziConfService.getSessionConfig());
        // Speaker, mirror and audio state come from the session's render manager and are applied
        // after construction.
        MoziClient moziClient = new MoziClient(context, config, switchProvider);
        moziClient.setSpeakerOn(moziConfService.getRenderManager().isSpeakerOn());
        moziClient.setLocalMirror(moziConfService.getRenderManager().isLocalMirror());
        moziClient.setAudioEnabled(moziConfService.getRenderManager().isAudioEnabled());
        return moziClient;
    }

    public void initEngineAsync(Context context,ConfLayout configLayout,
                                SessionConfig sessionConfig, ConfInfo confInfo,
                                IConfSession.ConfCause confCause, final Callback3<McsClient> callback) {
        StatsReporter.setSink(StatisticHelper.getInstance());
        CallConfig config = buildClientConfig(sessionConfig, configLayout, confInfo, confCause);
        SwitchProvider switchProvider = createSwitchProvider(sessionConfig);
        // Final copy of the layout so the anonymous callback can capture it.
        final ConfLayout local = configLayout;
        // One window context instance is shared: it goes into the create options and, after
        // success, is set again on the SDK client.
        final WindowRotationContextHelper.WindowContext windowContext = new WindowRotationProvider();
        McsManager.CreateOptions options = new McsManager.CreateOptions();
        options.clientOptions = config;
        options.windowContext = windowContext;
        options.streamOptions = switchProvider;
        // On success, the layout state is first bound to the client. Both outcomes are then passed
        // to the caller through ThreadUtils2.callOnMain.
        McsManager.getInstance().createClientAsync(context, options, new Callback3<McsClient>() {
            @Override
            public void onSuccess3(McsClient moziClient) {
                bindWindowContext(moziClient,local,windowContext);
                ThreadUtils2.callOnMain(callback, moziClient);
            }
            @Override
            public void onFailure(CallResult result) {
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Applies layout audio and mirror state and the window context to a freshly created client. It
     * runs on whatever thread McsManager calls back on, before the main-thread handoff.
     */
    private void bindWindowContext(McsClient client,ConfLayout layout,WindowRotationContextHelper.WindowContext windowContext) {
        client.setSpeakerOn(layout.isSpeakerOn());
        client.setLocalMirror(layout.isLocalMirror());
        client.setAudioEnabled(layout.isAudioEnabled());
        client.getSdkClient().setWindowContext(windowContext);
    }

    private SwitchProvider createSwitchProvider(SessionConfig sessionConfig) {
        return new GraySwitchProvider(sessionConfig);
    }

    /**
     * Builds the configuration for the asynchronous path from the explicit config, layout and
     * conference info, without reading a session object.
     */
    private CallConfig buildClientConfig(SessionConfig sessionConfig,
                                         ConfLayout configLayout,
                                         ConfInfo confInfo,
                                         IConfSession.ConfCause confCause){
        CallConfig config = new CallConfig();
        config.reconnectDelays = ConfEngine
                .getInstance()
                .getEngineConfig()
                .sfuTimeouts;
        config.retryIntervals = ConfEngine
                .getInstance()
                .getEngineConfig()
                .mcuTimeouts;
        config.rotateCameraWithSensor = ConfEngine
                .getInstance()
                .getEngineConfig()
                .getProperty(EngineConfig.GrayKey.ROTATE_CAMERA_WITH_SENSOR);
        config.beautifyStrategy = GrayFeatures.shouldUseRaceBeautify(confInfo,sessionConfig)
                ? BeautifyStrategy.PreferRace
                : ConfEngine.getInstance().getEngineConfig().beautifyStrategy;
        config.vadEnabled = VoiceActivityHelper.isVoiceActiveEnabled(sessionConfig);
        config.checkAudioRecordPermission = ConfEngine
                .getInstance()
                .getEngineConfig()
                .isCheckAudioRecordPermission;
        config.resolution = ConfEngine
                .getInstance()
                .getEngineConfig()
                .minCaptureResolution;
        config.useTextureMode = ConfEngine.
                getInstance()
                .getEngineConfig()
                .useTextureMode;
        config.audioShareEnabled = ConfSessionUtil.isAudioShareAllowed(sessionConfig);
        config.strictShareEglConfigAttributes = sessionConfig.getProperty(SessionConfig.GrayKey.IS_STRICT_SHARE_EGL_CONFIG_ATTRIBUTES);
        // Java precedence groups this as (locked and not classroom) or single talk (the
        // texture-cache scenes); the same test gates the cache pool below.
        config.enableTextureCache = ConfUtils.isHostLocked(confInfo) && !ConfUtils.isClassroomScene(confInfo) || ConfUtils.isSessionFlagY(confInfo);
        config.defaultLabel = ConfUtils.getConfIdFromInfo(confInfo);
        config.enableFrameEglRenderLog = sessionConfig.getProperty(SessionConfig.GrayKey.ENABLE_FRAME_EGL_RENDER_LOG);
        config.enableVsyncFrameDispatcher = sessionConfig.getProperty(SessionConfig.GrayKey.ENABLE_VSYNC_FRAME_DISPATCHER);

        config.checkBundleFrameOverdraw = sessionConfig.getProperty(SessionConfig.GrayKey.CHECK_BUNDLE_FRAME_OVERDRAW);
        config.optGalleryBundleRenderBlink = sessionConfig.getProperty(SessionConfig.GrayKey.OPT_GALLERY_BUNDLE_RENDER_BLINK);
        config.optBundleRenderThreadLock = sessionConfig.getProperty(SessionConfig.GrayKey.OPT_BUNDLE_RENDER_THREAD_LOCK);
        config.optGalleryBundleRenderUpdateFail = sessionConfig.getProperty(SessionConfig.GrayKey.OPT_GALLERY_BUNDLE_RENDER_UPDATE_FAIL);

        // Pool sizes by layout scene: video_conf keeps 9 SurfaceTextureHelper instances,
        // single_talk keeps 2, and other scenes get none. Each pool gets
        // TimeUnit.MINUTES.toMillis(1), that is 60000 ms, as its third argument.
        if ((ConfUtils.isHostLocked(confInfo) && !ConfUtils.isClassroomScene(confInfo) ||  ConfUtils.isSessionFlagY(confInfo))) {
            int poolSize = 0;
            if (configLayout.isScene("video_conf")) {
                poolSize = 9;
            } else if (configLayout.isScene("single_talk")) {
                poolSize = 2;
            }

            if (poolSize > 0) {
                config.cacheConfigs.add(new OwtCacheConfig(SurfaceTextureHelper.class,
                        poolSize,
                        TimeUnit.MINUTES.toMillis(1)));
            }
        }
        config.enableMultiProcess = configLayout.isMultiProcess();
        if (config.enableMultiProcess) {
            // Multi-process needs a minimum SDK level from the client gray config. A value of 0
            // keeps it off, and so does a device below that level, e.g. a minimum of 29 on an API
            // 28 device.
            int version = ConvertUtil2.toInt(OwtClientConfig.get().getPropertyString(OwtClientConfig.GrayKey.MULTI_PROCESS_MIN_OS));
            if (version == 0 || Build.VERSION.SDK_INT < version) {
                config.enableMultiProcess = false;
            }
        }

        // One-PC is turned on only when the gray switch is on and the scene is video_conf or
        // blank. It is never turned off here, so otherwise it keeps whatever value CallConfig
        // starts with.
        if (sessionConfig.getProperty(SessionConfig.GrayKey.ENABLE_ONE_PC)
                && (StringUtils3.equalsSafe(confInfo.getScene(), "video_conf")
                || StringUtils3.isBlank(confInfo.getScene()))) {
            config.enableOnePc = true;
        }

        return config;
    }

    @Override
    public CloudCallApi createConfController(IConfSession moziConfService) {
        // Delegates controller creation to ConfSessionFactory2 for the given session.
        return ConfSessionFactory2.create(moziConfService);
    }

    @Override
    public void onSessionBound(IConfSession moziConfService, Participant call) {

    }

    @Override
    public void onSessionUnbound(IConfSession moziConfService, Participant call) {

    }
}
