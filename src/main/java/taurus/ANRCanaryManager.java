/*
 * Sets up the ANR monitor once per process when remote config enables it. It routes the monitor's
 * logs into AnrCanaryLog and builds a configuration with ignored native methods, a native library
 * loader and a memory state provider. It then attaches listeners and starts monitoring.
 * Lost-thread and barrier-leak detection each have their own config flag. Lost-thread results are
 * scanned for stack frames belonging to external bundles, and each bundle is reported as a stat
 * event. All flags use AppEnvironment's default when the config service lacks a value and are off
 * when no service is registered.
 */
package taurus;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.android.crash.anrcanary.MemoryStatisticsUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ANRCanaryManager {
    public static final String KEY_ANR_STATISTIC_ENABLE = "key_anr_statistic_enable_android";
    public static final String KEY_ANR_CANARY_ENABLE_V3 = "key_anr_canary_enable_v3_android";
    public static final String KEY_LOST_THREAD_DETECT_ENABLE = "key_lost_thread_detect_enable_android";
    public static final String KEY_BARRIER_LEAK_DETECT_ENABLE = "key_barrier_leak_detect_enable_android";
    private static final String TAG = "ANRCanaryManager";
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final ANRCanaryManager instance = new ANRCanaryManager();
    private volatile boolean initialized;

    private ANRCanaryManager() {
    }

    public static ANRCanaryManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (this.initialized) {
            return;
        }
        // The flag is set before the enable check, so a first call made while the feature is
        // disabled also makes every later call return. A config change takes effect only in a new
        // process.
        this.initialized = true;

        if (!isAnrCanaryEnabled()) {
            return;
        }

        // Debug mode comes from Doraemon's running mode and is passed to the monitor through
        // setDebug.
        boolean isDebugMode = Doraemon.MODE_DEBUG == Doraemon.getRunningMode();
        ACLog.setLogger(new ACLog.Logger() {
            @Override
            public void log(LogLevel level, String message) {
                // Levels other than the four handled are dropped silently.
                switch (level) {
                    case Debug:
                        AnrCanaryLog.debug(TAG, message);
                        break;
                    case Info:
                        AnrCanaryLog.info(TAG, message);
                        break;
                    case Warning:
                        AnrCanaryLog.warn(TAG, message);
                        break;
                    case Error:
                        AnrCanaryLog.error(TAG, message);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void log(LogLevel level, String message, Throwable t) {
                // Only Error hands the Throwable to AnrCanaryLog. The other levels fold the stack
                // trace text into the message after a newline.
                switch (level) {
                    case Debug:
                        AnrCanaryLog.debug(TAG, message + "\n" + Log.getStackTraceString(t));
                        break;
                    case Info:
                        AnrCanaryLog.info(TAG, message + "\n" + Log.getStackTraceString(t));
                        break;
                    case Warning:
                        AnrCanaryLog.warn(TAG, message + "\n" + Log.getStackTraceString(t));
                        break;
                    case Error:
                        AnrCanaryLog.error(TAG, message, t);
                        break;
                    default:
                        break;
                }
            }
        });
        boolean enableLostThreadDetect = ANRCanaryManager.this.isLostThreadDetectEnabled();
        boolean enableBarrierLeakDetect = ANRCanaryManager.this.isBarrierLeakDetectEnabled();

        // Class name and native method name pairs are passed to the monitor through
        // setIgnoredNativeMethods.
        Set<ThreadMethodPair> threadMethodPairToFilter = new HashSet<>();
        threadMethodPairToFilter.add(
                new ThreadMethodPair("org.chromium.content.app.ContentMain",
                        "nativeStart"));
        threadMethodPairToFilter.add(
                new ThreadMethodPair("com.alipay.alipaysecuritysdk.scp.bridge.ScpJNIBridge",
                        "scpSendEvent"));
        threadMethodPairToFilter.add(
                new ThreadMethodPair("com.alipay.alipaysecuritysdk.scan.bridge.ScanJNIBridge",
                        "doApkVerifyWork"));
        threadMethodPairToFilter.add(
                new ThreadMethodPair("com.uc.crashsdk.JNIBridge",
                        "nativeCmd"));
        threadMethodPairToFilter.add(
                new ThreadMethodPair("com.alibaba.jsi.standard.js.Bridge",
                        "nativeCmd"));
        threadMethodPairToFilter.add(
                new ThreadMethodPair("org.webrtc.mozi.voiceengine.WebRtcAudioRecord",
                        "nativeDataIsRecorded"));

        // init must come first: the listeners below are attached through AnrMonitor.getInstance()
        // afterwards, and start is called last so they are in place when monitoring begins.
        AnrMonitor.init(
                context,
                AnrMonitorConfig.Builder
                        .create()
                        .setDebug(isDebugMode)
                        .enableLostThreadDetect(enableLostThreadDetect)
                        .enableBarrierLeakDetect(enableBarrierLeakDetect)
                        .setIgnoredNativeMethods(threadMethodPairToFilter)
                        .setAbortListener(new AbortListener() {
                            @Override
                            public void onAbort(final String message, final boolean isIntercept) {
                                // Aborts are only logged, together with whether they were
                                // intercepted.
                                AnrCanaryLog.error(TAG, "onAbortOccur, message: " + message + ", isIntercept: " + isIntercept);
                            }
                        })
                        .setLibraryLoader(new LibraryLoader() {
                            @Override
                            public void loadLibrary(String libraryPath) {
                                // Native libraries requested by the monitor are loaded through
                                // NativeLibLoader with the path it supplies.
                                NativeLibLoader.load(libraryPath);
                            }
                        })
                        .setMemoryStateProvider(new MemoryStateProvider() {
                            @Override
                            public MemoryState getMemoryState() {
                                // The reason code is derived from collected memory info and
                                // process status, and -1 means no reason was detected.
                                int reasonCode = MemoryStatisticsUtils.detectReason(
                                        MemoryStatisticsUtils.collectMemInfo(),
                                        MemoryStatisticsUtils.readProcessStatus());
                                String reasonCodeMeaning = MemoryStatisticsUtils.reasonCodeToName(reasonCode);
                                // A code of -1 yields MemoryState(false, its name). Any other code
                                // sets the flag to true with that code's name.
                                return new MemoryState(reasonCode != -1, reasonCodeMeaning);
                            }
                        })
                        .build()
        );

        // The lost-thread listener is attached only when its flag is on, matching the builder
        // setting above.
        if (enableLostThreadDetect) {
            AnrMonitor.getInstance()
                    .setLostThreadListener(new LostThreadListener() {
                        @Override
                        public void onDetectLostThread(final LostThreadResult lostThreadInfo) {
                            // A null result is ignored, and a missing detect type is logged as
                            // "none".
                            if (lostThreadInfo == null) {
                                return;
                            }
                            LostThreadDetectType lostThreadDetectType = lostThreadInfo.getDetectType();
                            AnrCanaryLog.error(TAG, "onDetectLostThread, typeName: " +
                                    (lostThreadDetectType == null ? "none" : lostThreadDetectType.name())
                                    + ", deadLoopDegree: " + lostThreadInfo.getDeadLoopDegree());
                            ANRCanaryManager.this.handleLostThreadInfo(lostThreadInfo);
                        }
                    });
        }

        if (enableBarrierLeakDetect) {
            AnrMonitor.getInstance()
                    .setBarrierLeakListener(new BarrierLeakListener() {
                        @Override
                        public void onDetectBarrierLeak(boolean barrierLeakDetected) {
                            AnrCanaryLog.error(TAG, "onDetectBarrierLeak: " + barrierLeakDetected);
                        }
                    });
        }

        // The viability listener is always attached and only logs the type, result and error code.
        AnrMonitor.getInstance()
                .setViabilityListener(new ViabilityListener() {
                    @Override
                    public void notifyViability(final ViabilityType type, final ViabilityResult result, final int errorCode) {
                        AnrCanaryLog.error(TAG, "notifyViability, type: " + type + ", result: " + result + ", errorCode: " + errorCode);
                    }
                });

        AnrMonitor.getInstance().start();
    }

    /**
     * Logs every lost thread's name and formatted stack, then looks up each frame string in the
     * bundle manager. Each matching bundle id is committed at most once per call. Example: two
     * frames from bundle X and one from bundle Y give two commits.
     */
    private void handleLostThreadInfo(LostThreadResult lostThreadInfo) {
        Map<Thread, LostThreadInfo> detectedThreadMap = lostThreadInfo.getLostThreads();
        Map<String, String> anrProps = new HashMap<>(2);
        // 输出日志，并上报
        Set<String> appanrlog = new HashSet<>();
        if (detectedThreadMap != null) {
            for (Map.Entry<Thread, LostThreadInfo> entry : detectedThreadMap.entrySet()) {
                AnrCanaryLog.error(TAG, "LostThreadInfo"
                        + ", name: " + entry.getValue().getName()
                        + ", threadInfo: " + StackTraceFormatter.format(entry.getValue()));
                for (String s : StackTraceFormatter.toStrings(entry.getValue().getStackTraceElements())) {
                    BundlePackageInfo appPackage = EntranceGuard.getInstance().getBundleLookup().findBundleByClassName(s);
                    if (appPackage != null) {
                        AnrCanaryLog.error(TAG, "find ext bundle anr: " + appPackage.bundleId);
                        // One map is reused for every commit, so it is cleared before refilling
                        // with the next bundle's keys.
                        anrProps.clear();
                        // add returns false for an id already reported in this call, which
                        // suppresses the duplicate commit.
                        if (appanrlog.add(appPackage.bundleId)) {
                            anrProps.put("bundle_id", appPackage.bundleId);
                            anrProps.put("vendor", appPackage.vendor);
                            StatReporter.commit("App", "ExtAnrMonitor", anrProps);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the flag from ConfigService with AppEnvironment's default as fallback. Without a
     * registered ConfigService detection stays off, and the two checks below follow the same rule.
     */
    private boolean isBarrierLeakDetectEnabled() {
        ConfigService configService = ServiceRegistry.getService(ConfigService.class);
        if (configService != null) {
            return configService.getBooleanValue(KEY_BARRIER_LEAK_DETECT_ENABLE, AppEnvironment.getDefaultFlag());
        }
        return false;
    }

    private boolean isLostThreadDetectEnabled() {
        ConfigService configService = ServiceRegistry.getService(ConfigService.class);
        if (configService != null) {
            return configService.getBooleanValue(KEY_LOST_THREAD_DETECT_ENABLE, AppEnvironment.getDefaultFlag());
        }
        return false;
    }

    /**
     * Public, and it is the main switch that decides whether init does anything beyond setting its
     * flag.
     */
    public boolean isAnrCanaryEnabled() {
        ConfigService configService = ServiceRegistry.getService(ConfigService.class);
        if (configService != null) {
            return configService.getBooleanValue(KEY_ANR_CANARY_ENABLE_V3, AppEnvironment.getDefaultFlag());
        }
        return false;
    }
}
