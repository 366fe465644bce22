/*
 * Builds and owns the WebRTC PeerConnectionFactory for one OWT context, along with the EGL
 * contexts, MCS config objects and a MediaStreamFactory that callers read back through getters.
 * The native library is loaded once per process through static state. initialise() then sets audio
 * workarounds from client gray keys, pushes gray-switch, noise-cancellation and stored config into
 * McsConfig, picks a hardware decoder factory and creates the PeerConnectionFactory. initialise()
 * must run before getPeerConnectionFactory() returns anything but null.
 */
package owt.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.DefaultVideoDecoderFactory;
import org.webrtc.mozi.DefaultVideoEncoderFactory;
import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.HardwareVideoDecoderFactory;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsConfig;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.NativeLibraryLoader;
import org.webrtc.mozi.PeerConnectionFactory;
import org.webrtc.mozi.SimulcastEncoderAdapterFactory;
import org.webrtc.mozi.Size;
import org.webrtc.mozi.VideoDecoderFactory;
import org.webrtc.mozi.VideoEncoderFactory;
import org.webrtc.mozi.audio.AudioDeviceModule;
import org.webrtc.mozi.audio.LegacyAudioDeviceModule;
import org.webrtc.mozi.voiceengine.WebRtcAudioManager;
import org.webrtc.mozi.voiceengine.WebRtcAudioRecord;
import org.webrtc.mozi.voiceengine.WebRtcAudioTrack;
import org.webrtc.mozi.voiceengine.WebRtcAudioUtils;

import owt.base.compat.FallbackHardwareVideoDecoderFactory;
import owt.base.compat.ReclaimMediaCodecWrapperFactory;
import owt.base.utils.ConvertUtil;
import owt.base.utils.LogUtils;
import owt.base.utils.StringUtils;

final public class PCFactoryProxy {
    private static final String TAG = "PCFactoryProxy";
    private final OWTContext mOWTContext;
    private final MediaStreamFactory mMediaStreamFactory;
    private final McsConfigHelper mMcsConfigHelper;
    private final McsConfig mMcsConfig;
    private PeerConnectionFactory mPeerConnectionFactory;
    /**
     * Shared by every instance; it is set before PeerConnectionFactory.initialize runs, so any
     * later loadLibrary call returns at once.
     */
    private static boolean sLibraryLoaded = false;
    private final EglBase.Context mRemoteContext;
    private final EglBase.Context mLocalContext;

    public PCFactoryProxy(OWTContext owtContext){
        mOWTContext = owtContext;
        // Both EGL contexts come from the same root EGL; the local one feeds the encoder factories
        // and the remote one feeds the decoder factories.
        mLocalContext = OWT.getInstance().getRootEgl().getEglBaseContext();
        mRemoteContext = OWT.getInstance().getRootEgl().getEglBaseContext();
        mMcsConfigHelper = owtContext.getMcsConfigHelper();
        mMcsConfig = owtContext.getMcsConfig();
        // This proxy is handed to the MediaStreamFactory after all the other final fields are
        // assigned.
        mMediaStreamFactory = new MediaStreamFactory(this);
    }
    
    public McsConfig getMcsConfig() {
        return mMcsConfig;
    }
    
    public McsConfigHelper getMcsConfigHelper(){
        return mMcsConfigHelper;
    }
    
    public EglBase.Context getLocalEglContext(){
        return mLocalContext;
    }

    public EglBase.Context getRemoteEglContext() {
        return mRemoteContext;
    }

    public Context getContext(){
        return OWT.getInstance().getContext();
    }

    public MediaStreamFactory getMediaStreamFactory() {
        return mMediaStreamFactory;
    }

    /**
     * Null until initialise() has built the factory. After unInitialise() it still returns the
     * disposed factory.
     */
    public PeerConnectionFactory getPeerConnectionFactory() {
        return mPeerConnectionFactory;
    }

    void loadLibrary(Context context){
        loadLibrary(null, context);
    }

    /**
     * Initializes the native library once per process.
     *
     * @param nativeLibraryLoader optional custom loader, may be null
     * @param context Application Context
     */
    static void loadLibrary(NativeLibraryLoader nativeLibraryLoader, Context context) {
        if (sLibraryLoaded) {
            return;
        }
        sLibraryLoaded = true;
        PeerConnectionFactory.InitializationOptions.Builder builder =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setFieldTrials(fieldTrials);
        if(nativeLibraryLoader != null){
            builder.setNativeLibraryLoader(nativeLibraryLoader);
        }
        PeerConnectionFactory.initialize(builder.createInitializationOptions());
    }

    /**
     * Static overrides shared by all instances: when adm, encoderFactory or decoderFactory is
     * non-null at factory creation, it replaces the default built in initialise().
     */
    static String fieldTrials = "WebRTC-H264HighProfile/Enabled/";
    static AudioDeviceModule adm = null;
    static VideoEncoderFactory encoderFactory = null;
    static VideoDecoderFactory decoderFactory = null;

    /**
     * Reads the shared static encoderFactory, so the result is false until a simulcast adapter has
     * been assigned, for example by initialise() with ENABLE_SIMULCAST_ENCODER_ADAPTER on.
     */
    public static boolean isVideoEncoderSupportSimulcast() {
        if (encoderFactory instanceof SimulcastEncoderAdapterFactory) {
            LogUtils.i(TAG, "encoder factory support simulcast");
            return true;
        }
        return false;
    }

    /**
     * Copied into PeerConnectionFactory.Options when the factory is built; an unset value is 0.
     */
    static int networkIgnoreMask;


    void initialise(Context context) {
        loadLibrary(context);
        // Repeated calls on an instance that already has a factory do nothing, so the static audio
        // flags below are only applied on the first build.
        if (null == mPeerConnectionFactory) {
            // Applies only on API level 30 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtils.i(TAG,"setBlacklistDeviceForOpenSLESUsage true above android 11");
                WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
            }

            LogUtils.i(TAG,"open audio record release fix");
            WebRtcAudioRecord.setAudioRecordReleaseFix(true);
            LogUtils.i(TAG,"open audio track release fix");
            WebRtcAudioTrack.setAudioTrackReleaseCrashFix(true);
            if(OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.IS_FIX_AUDIO_TRACK_STOP_BLOCKING)) {
                LogUtils.i(TAG, "open audio track stop blocking fix");
                WebRtcAudioTrack.setAudioTrackStopBlockingFix(true);
            }

            if(OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.FIX_HARDWARE_AEC)) {
                WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);
            }

            // Native logging to debug output at INFO level stays on unless the FIX_LOGCAT gray key
            // is set.
            if(!OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.FIX_LOGCAT)) {
                Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);
            }

            // Config is updated before any factory built from mMcsConfigHelper is created below.
            prepareMcsConfig();
            PeerConnectionFactory.Options options;
            options = new PeerConnectionFactory.Options();
            options.networkIgnoreMask = networkIgnoreMask;
            HardwareVideoDecoderFactory decoderHardwareFactory;
            // Decoder choice: the fallback factory if preferred. Otherwise, a positive
            // FORCE_SOFT_DECODER_VIDEO_SIZE with dynamic decoding off gives a fallback factory
            // limited to that value. Any other case gives a plain hardware factory.
            if(OwtClientConfig.get().preferFallbackHardwareDecoder){
                decoderHardwareFactory = new FallbackHardwareVideoDecoderFactory(mRemoteContext, mMcsConfigHelper);
            }else {
                int limitedHardwareDecoderSize = ConvertUtil.parseInteger(OwtClientConfig.get().getPropertyString(OwtClientConfig.GrayKey.FORCE_SOFT_DECODER_VIDEO_SIZE));
                if(limitedHardwareDecoderSize > 0 && !OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.ENABLE_VIDEO_DYNAMIC_DECODER)){
                    decoderHardwareFactory = new FallbackHardwareVideoDecoderFactory(mRemoteContext, limitedHardwareDecoderSize, mMcsConfigHelper);
                }else {
                    ReclaimMediaCodecWrapperFactory factory = null;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Size size = ConvertUtil.convertToSize(OwtClientConfig.get().getPropertyString(OwtClientConfig.GrayKey.RECLAIM_VIDEO_HW_CODEC_SIZE));
                        // If the gray value does not convert to a Size, factory stays null and the
                        // hardware factory is built without a reclaim wrapper.
                        if (null != size)
                            factory = new ReclaimMediaCodecWrapperFactory(size.width, size.height);
                    }
                    decoderHardwareFactory = new HardwareVideoDecoderFactory(mMcsConfigHelper,mRemoteContext, factory);
                }
            }

            // Overwrites the shared static encoderFactory, which also changes
            // isVideoEncoderSupportSimulcast() and what later instances use.
            if (OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.ENABLE_SIMULCAST_ENCODER_ADAPTER)) {
                encoderFactory = new SimulcastEncoderAdapterFactory(mMcsConfigHelper, mLocalContext, true, true);
                LogUtils.i(TAG, "create simulcast video encoder adapter factory");
            }

            // decoderHardwareFactory is only used when no static decoderFactory override is set;
            // otherwise the object built above is discarded.
            mPeerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setNativeOwtFactory(mOWTContext.getNativeOwtFactory())
                    .setAudioDeviceModule(adm != null ? adm : new LegacyAudioDeviceModule())
                    .setVideoEncoderFactory(encoderFactory != null ? encoderFactory :new DefaultVideoEncoderFactory(mMcsConfigHelper.getNativeMcsConfig(), mLocalContext,true,true))
                    .setVideoDecoderFactory(decoderFactory != null ? decoderFactory : new DefaultVideoDecoderFactory(mMcsConfigHelper.getNativeMcsConfig(), decoderHardwareFactory))
                    .createPeerConnectionFactory();
        }
    }

    /**
     * The field keeps the disposed factory, so a later initialise() on this instance skips
     * rebuilding.
     */
    void unInitialise(){
        if(null != mPeerConnectionFactory)
            mPeerConnectionFactory.dispose();
    }

    /**
     * Order: gray-switch config first, then a JSON object {"modelPath": path} when a
     * noise-cancellation model path is set, then the stored config applied as both preload and
     * regular config. A JSON error is only logged and the rest still runs.
     */
    private void prepareMcsConfig() {
        String graySwitchConfig = GraySwitchConfigHelper.buildGraySwitchConfig();
        mMcsConfig.updateGraySwitchConfig(graySwitchConfig);
        if(!TextUtils.isEmpty(OwtClientConfig.get().noiseCancellationModelFilePath)){
            try {
                JSONObject object = new JSONObject();
                object.put("modelPath",  OwtClientConfig.get().noiseCancellationModelFilePath);
                mMcsConfig.updateClientAudioConfig(object.toString());
            } catch (JSONException e) {
                LogUtils.e(TAG, "prepareMcsConfig: "+e.getMessage());
            }
        }

        String config = McsConfigUtils.readConfig();
        // A null or empty stored config leaves McsConfig with only the updates above.
        if(!StringUtils.isEmpty(config)){
            LogUtils.i(TAG,"updatePreloadConfig and updateConfig");
            mMcsConfig.updatePreloadConfig(config);
            mMcsConfig.updateConfig(config);
        }
    }
}
