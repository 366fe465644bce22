/*
 * Holds process-wide SDK state behind a lazily built singleton. The first initialise loads the
 * native library, copies audio and codec switches from OwtClientConfig into WebRTC statics,
 * settles the root EGL and runs queued init tasks. createOwtContext then hands out OWTContext
 * objects. When multi-instance support is off, every caller gets one shared context. When it is
 * on, callers get a reusable context, or a fresh one if that context is taken. OWTContext
 * construction and release call back here, and the events are passed to registered observers.
 */
package owt.base;

import android.content.Context;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.GlUtil;
import org.webrtc.mozi.NativeLibraryLoader;
import org.webrtc.mozi.WebrtcGrayConfig;
import org.webrtc.mozi.voiceengine.WebRtcAudioManager;
import org.webrtc.mozi.voiceengine.WebRtcAudioUtils;

import owt.base.log.OwtLog;

public class OWT {

    private static final String TAG = "OWT";
    private Context mContext = null;
    private EglBase mRootEgl;
    private boolean mInitialised;
    private boolean mIsDebug;
    private long mProcessStartupTime;
    private NativeLibraryLoader mLibraryLoader;
    /**
     * Tasks run in insertion order at the end of the first successful initialise. Tasks added
     * after that are stored but never run, because initialiseInner returns early once mInitialised
     * is set.
     */
    private final List<Runnable> mInitTaskList = new LinkedList<>();
    /**
     * Static and created lazily under the OWT monitor. This one is the non-multi-instance shared
     * context, and the next is the multi-instance context with reuse enabled.
     */
    private static OWTContext sOWTContextInstance;
    private static OWTContext sOWTContextInstanceReused;
    private final List<OwtContextObserver> mOwtContextObservers = new LinkedList<>();

    private OWT() {

    }

    /**
     * 获取OWT对象
     */
    public static OWT getInstance() {
        // SingleInstanceHolder is loaded on the first call, so the singleton is built lazily and
        // exactly once under the JVM's class-initialisation lock.
        return SingleInstanceHolder.INSTANCE;
    }

    public static interface OwtContextObserver {
        void onOwtContextCreate(OWTContext owtContext);

        void onOwtContextDestroy(OWTContext owtContext);
    }

    /**
     * 设置进程启动时间
     */
    public void setProcessStartupTime(long processStartupTime) {
        mProcessStartupTime = processStartupTime;
    }

    /**
     * 获取进程启动时间
     */
    public long getProcessStartupTime() {
        return mProcessStartupTime;
    }

    /**
     * 设置根Egl，业务方一般不需要设置 如果业务方需要使用一个全局的EGL库，可以使用这个方法进行设置
     *
     * @param rootEgl 自定义的EGL库
     */
    public void setRootEgl(EglBase rootEgl) {
        mRootEgl = rootEgl;
    }

    /**
     * 设置libwebrtc so加载器
     *
     * @param loader so加载器
     */
    public void setLibraryLoader(NativeLibraryLoader loader) {
        mLibraryLoader = loader;
    }

    /**
     * 初始化SDK
     *
     * <p>此方法必须在使用SDK的其他接口前调用。
     *
     * @param context: Android的context对象。
     */
    public void initialise(Context context) {
        initialise(context, mLibraryLoader, mRootEgl);
    }

    /**
     * 初始化SDK
     *
     * <p>此方法必须在使用SDK的其他接口前调用。
     *
     * @param context:       Android的context对象。
     * @param libraryLoader: 用于加载webrtc so的加载器
     */
    public void initialise(Context context, NativeLibraryLoader libraryLoader) {
        initialise(context, libraryLoader, mRootEgl);
    }

    /**
     * 初始化SDK
     *
     * <p>此方法必须在使用SDK的其他接口前调用。
     *
     * @param context:       Android的context对象。
     * @param libraryLoader: 用于加载webrtc so的加载器。
     * @param rootEgl:       根Egl。
     */
    public void initialise(Context context, NativeLibraryLoader libraryLoader, EglBase rootEgl) {
        // Serialises initialisation with addInitTask and the context getters, so concurrent
        // callers see a single initialisation.
        synchronized (this) {
            initialiseInner(context, libraryLoader, rootEgl);
        }
    }

    private void initialiseInner(Context context, NativeLibraryLoader libraryLoader, EglBase rootEgl) {
        // Repeat calls do nothing, even with a different context, loader or EGL. The flag is set
        // only after every step, so an exception partway through leaves it false and a later call
        // starts over.
        if (mInitialised) {
            return;
        }

        PCFactoryProxy.loadLibrary(libraryLoader, context);

        OwtLog.i(TAG, "OWT initialise");

        OwtClientConfig config = OwtClientConfig.get();
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        mContext = context.getApplicationContext();
        McsConfigUtils.setContext(mContext);
        GlUtil.sAbortOnGlError = false;
        // Exact, case-sensitive match of the device model against the list. A null list skips the
        // check. A hit sets the same OpenSL ES blacklist flag as the "Java" option below.
        if (config.openslesBlacklist != null &&
                Arrays.asList(config.openslesBlacklist).contains(Build.getMODEL())) {
            // 是否使用Java采集录制
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
        }

        // Only these three exact strings are recognised, and any other value leaves audio defaults
        // untouched. The two checks add up. For example, a listed model with "16K" gets the
        // blacklist flag from above and a 16000 Hz rate here.
        if (config.audioDeviceDefaultConfig != null) {
            // Java: 使用Java采集录制
            // 16K: 音频采样率设为16000
            // Java16K: 使用Java采集录制，并将音频采样率设为16000
            if (config.audioDeviceDefaultConfig.equals("Java")) {
                WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
            } else if (config.audioDeviceDefaultConfig.equals("16K")) {
                WebRtcAudioUtils.setDefaultSampleRateHz(16000);
            } else if (config.audioDeviceDefaultConfig.equals("Java16K")) {
                WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
                WebRtcAudioUtils.setDefaultSampleRateHz(16000);
            }
        }

        // Each switch is read once at init, from the cache, then the provider, then the key
        // default. Later config changes do not reach these statics.
        WebrtcGrayConfig.sVideoEncoderBitrateChipAdjust = config.getProperty(OwtClientConfig.GrayKey.COMPAT_BITRATE_ADJUSTER);
        WebrtcGrayConfig.sFallbackFramerateBitrateAdjuster = config.getProperty(OwtClientConfig.GrayKey.FALLBACK_FRAME_RATE_BITRATE_ADJUSTER);
        WebrtcGrayConfig.sUseNewMethodForGetBufferFromCodec = true;
        WebrtcGrayConfig.sFixHWEncoderDecoderLogic = config.getProperty(OwtClientConfig.GrayKey.FIX_HW_CODEC_LOGIC_0818);
        WebrtcGrayConfig.sEnlargeEncoderMaxQueueSize = config.getProperty(OwtClientConfig.GrayKey.ENLARGE_MC_ENCODER_MAX_QUEUE_SIZE);
        WebrtcGrayConfig.sHWDecoderSetTextureSizeSynchronously = config.getProperty(OwtClientConfig.GrayKey.HW_DECODER_SET_TEXTURE_SIZE_SYNC);
        WebrtcGrayConfig.sEnlargeEncoderMaxQueueSize = config.getProperty(OwtClientConfig.GrayKey.ENLARGE_MC_ENCODER_MAX_QUEUE_SIZE);
        WebrtcGrayConfig.sHWDecoderAdaptivePlayback = config.getProperty(OwtClientConfig.GrayKey.ENABLE_MC_DECODER_ADAPTIVE_PLAYBACK);

        // A null rootEgl creates a new EglBase. This replaces an EGL stored by setRootEgl when
        // initialise is called with an explicit null.
        if (rootEgl != null) {
            mRootEgl = rootEgl;
        } else {
            mRootEgl = EglBase.create();
        }

        // Tasks run while the OWT monitor is held and after the root EGL is ready. A task that
        // throws skips the remaining tasks and leaves mInitialised false.
        for (Runnable runnable : mInitTaskList) {
            runnable.run();
        }

        mInitialised = true;
    }

    /**
     * 添加初始化任务，在SDK初始化时执行
     *
     * @param runnable 初始化时执行的任务
     */
    public void addInitTask(Runnable runnable) {
        // Null is ignored. The list is not deduplicated, so a Runnable added twice runs twice.
        if (runnable != null) {
            synchronized (this) {
                mInitTaskList.add(runnable);
            }
        }
    }

    /**
     * 获取根EGL
     *
     * @return 根EGL
     */
    public EglBase getRootEgl() {
        return mRootEgl;
    }

    /**
     * 获取Android上下文对象
     *
     * @return Android上下文对象
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 是否为debug模式
     *
     * @return 是否为debug模式
     */
    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * 设置为debug模式
     *
     * @param debug debug模式
     */
    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    /**
     * 是否支持多实例
     */
    public boolean isSupportMultiInst() {
        return OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.SUPPORT_MULTI_INST);
    }

    /**
     * {@hide}
     */
    public OWTContext getSharedOwtContext() {
        synchronized (this) {
            // Built with multi-instance off and never released by this class, so every
            // non-multi-instance caller gets this same object.
            if (sOWTContextInstance == null) {
                sOWTContextInstance = new OWTContext(mContext, false);
            }
            return sOWTContextInstance;
        }
    }

    /**
     * {@hide}
     */
    private OWTContext getReusedOwtContext() {
        synchronized (this) {
            // Reuse is enabled, so OWTContext.release keeps its factory and only clears the took
            // flag. The next createOwtContext can then hand the same context out again.
            if (sOWTContextInstanceReused == null) {
                sOWTContextInstanceReused = new OWTContext(mContext, true);
                sOWTContextInstanceReused.setReuseEnabled(true);
            }
            return sOWTContextInstanceReused;
        }
    }


    /**
     * With multi-instance off, callers get the shared context. With multi-instance and reuse on,
     * they get the reusable context, or a fresh one if it is taken. With reuse off, they always
     * get a fresh context. The result is always marked taken before it is returned.
     */
    public synchronized OWTContext createOwtContext() {
        OwtLog.i(TAG, "create owt context");
        OWTContext owtContext;

        if (isSupportMultiInst()) {
            if (OwtClientConfig.get().getProperty(OwtClientConfig.GrayKey.SUPPORT_MULTI_INST_REUSE)) {
                owtContext = getReusedOwtContext();
                if (owtContext.isTook()) {
                    OwtLog.i(TAG, "create owt context, create new context");
                    // The fresh context keeps reuse disabled, so its release disposes its factory
                    // instead of keeping it for reuse.
                    owtContext = new OWTContext(mContext, true);
                } else {
                    OwtLog.i(TAG, "create owt context, reuse in multi inst");
                }
            } else {
                OwtLog.i(TAG, "create owt context, create new context");
                owtContext = new OWTContext(mContext, true);
            }
        } else {
            OwtLog.i(TAG, "create owt context, use shared in non-multi inst");
            owtContext = getSharedOwtContext();
        }
        owtContext.take();
        return owtContext;
    }

    /**
     * {@hide}
     */
    void onOwtContextCreate(OWTContext owtContext) {
        for (OwtContextObserver owtContextObserver : mOwtContextObservers) {
            owtContextObserver.onOwtContextCreate(owtContext);
        }
    }

    /**
     * {@hide}
     */
    void onOwtContextDestroy(OWTContext owtContext) {
        for (OwtContextObserver owtContextObserver : mOwtContextObservers) {
            owtContextObserver.onOwtContextDestroy(owtContext);
        }
    }

    /**
     * {@hide}
     */
    public void addOwtContextObserver(OwtContextObserver owtContextObserver) {
        // contains compares with equals, so an observer equal to one already registered is
        // skipped.
        if (owtContextObserver != null && !mOwtContextObservers.contains(owtContextObserver)) {
            mOwtContextObservers.add(owtContextObserver);
        }
    }

    /**
     * {@hide}
     */
    public void removeOwtContextObserver(OwtContextObserver owtContextObserver) {
        if (owtContextObserver != null) {
            mOwtContextObservers.remove(owtContextObserver);
        }
    }

    static final class SingleInstanceHolder {
        private static final OWT INSTANCE = new OWT();

        private SingleInstanceHolder() {
        }
    }
}
