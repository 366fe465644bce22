/*
 * Measures the device's network quality asynchronously and hands one combined result to every
 * caller waiting at that moment. detect queues callbacks under a lock and starts a single
 * DetectTask when none is running. That task reads the Wi-Fi and cellular signal levels
 * synchronously, then starts an LWP round-trip probe and one InterfaceTraceRoute per local
 * interface. Each InterfaceTraceRoute pings the configured host and falls back to a hop-by-hop
 * trace route when the ping fails. DetectTask reports only after the RTT probe and every interface
 * have answered; the queued callbacks are then drained and the task slot is cleared for the next
 * run.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import androidx.core.content.PermissionChecker;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.doraemon.utils.RouteStateListener;
import com.alibaba.doraemon.utils.TraceRoute;
import com.alibaba.doraemon.utils.TraceRouteInfo;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import owt.base.NetworkType;

public class NetworkPerformanceDetector {
    private static final String TAG = "NetworkPerformanceDetector";
    /**
     * Callers waiting on the current run. The list's own monitor guards it and also guards
     * detectTask; it is emptied only when a run delivers its result.
     */
    private final List<PerformanceCallback> pendingCallbacks = new LinkedList<>();
    /**
     * Non-null exactly while a run is in progress, so concurrent detect calls share one run
     * instead of starting another.
     */
    private DetectTask detectTask;

    private NetworkPerformanceDetector() {
    }

    public static NetworkPerformanceDetector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Detect network performance, execute asynchronously.
     * @param callback callback when detect complete, returns null if fail
     */
    public void detect(Context context, DetectConfig config, PerformanceCallback callback) {
        // Without a callback there is nobody to report to, so nothing is queued or started.
        if (callback == null) {
            return;
        }
        // Missing inputs are answered at once with a null result, without touching the queue.
        if (context == null || config == null) {
            callback.onResult(null);
            return;
        }
        synchronized (pendingCallbacks) {
            // A caller arriving while a run is in progress only joins the queue. Its context and
            // config are not used, and it receives the result computed with the first caller's
            // config.
            pendingCallbacks.add(callback);
            if (detectTask == null) {
                detectTask = new DetectTask(context, config);
                // The task's own callback takes the queued callers, resets the slot and then fans
                // the result out, so the next detect call starts a fresh measurement.
                detectTask.setCallback(new PerformanceCallback() {
                    @Override
                    public void onResult(NetworkPerformance result) {
                        List<PerformanceCallback> callbacks;
                        synchronized (pendingCallbacks) {
                            callbacks = new LinkedList<>(pendingCallbacks);
                            pendingCallbacks.clear();
                            detectTask = null;
                        }
                        for (PerformanceCallback pending : callbacks) {
                            pending.onResult(result);
                        }
                    }
                });
                // start runs while the lock is held. If the task completes synchronously, the
                // callback re-enters the same monitor on this thread, which Java's reentrant
                // monitors permit.
                detectTask.start();
            }
        }
    }

    private static int getWifiLevel(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // calculateSignalLevel with 5 levels maps the RSSI to 0..4. A missing WifiManager or
        // missing connection info yields 0, the same value as the weakest level.
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    private static int getCellularLevel(Context context) {
        // Below JELLY_BEAN_MR2 the level is reported as 0 without querying TelephonyManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return 0;
        }
        // Both location permissions must be granted. If either is missing, the lookup is skipped
        // and 0 is returned.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
            DDLog.d(TAG, "require ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permission to get cellular signal strength");
            return 0;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cellInfoList = tm.getAllCellInfo();
        if (CollectionUtils4.isEmpty(cellInfoList)) {
            return 0;
        }
        // Takes the strongest level among all reported cells; for example, cells at levels 2, 4
        // and 1 give 4. Unrecognised or failing cells count as 0, so they never raise the maximum.
        int max = 0;
        for (CellInfo cellInfo : cellInfoList) {
            int level = getCellInfoLevel(cellInfo);
            if (level > max) {
                max = level;
            }
        }
        return max;
    }

    private static int getCellInfoLevel(CellInfo info) {
        if (info == null) {
            return 0;
        }
        // Any exception while reading a cell's strength is logged and treated as level 0, so one
        // bad cell never aborts the scan in getCellularLevel.
        try {
            // Each concrete CellInfo subtype declares its own getCellSignalStrength, so the type
            // is matched before the call. Any other subtype falls through to 0.
            if (info instanceof CellInfoGsm) {
                return getSignalStrengthLevel(((CellInfoGsm) info).getCellSignalStrength());
            } else if (info instanceof CellInfoWcdma) {
                return getSignalStrengthLevel(((CellInfoWcdma) info).getCellSignalStrength());
            } else if (info instanceof CellInfoCdma) {
                return getSignalStrengthLevel(((CellInfoCdma) info).getCellSignalStrength());
            } else if (info instanceof CellInfoTdscdma) {
                return getSignalStrengthLevel(((CellInfoTdscdma) info).getCellSignalStrength());
            } else if (info instanceof CellInfoLte) {
                return getSignalStrengthLevel(((CellInfoLte) info).getCellSignalStrength());
            } else if (info instanceof CellInfoNr) {
                return getSignalStrengthLevel(((CellInfoNr) info).getCellSignalStrength());
            }
        } catch (Throwable t) {
            DDLog.a(TAG, "failed to get signal level", t);
        }
        return 0;
    }

    private static int getSignalStrengthLevel(CellSignalStrength css) {
        return css == null ? 0 : css.getLevel();
    }

    /**
     * INSTANCE is created when this holder class is first initialised, that is, on the first
     * getInstance call. Class initialisation makes that creation thread-safe.
     */
    static class SingletonHolder {
        private static final NetworkPerformanceDetector INSTANCE = new NetworkPerformanceDetector();

        private SingletonHolder() {
        }
    }

    public interface PerformanceCallback {
        void onResult(NetworkPerformance result);
    }

    /**
     * Collection of detect result.
     */
    public static class NetworkPerformance {
        /**
         * lwpSuccess and lwpRtt come from the LWP round-trip probe; lwpRtt stays 0 when the probe
         * fails.
         */
        boolean lwpSuccess;
        long lwpRtt;
        /**
         * Entries are appended as each interface finishes, so their order follows completion
         * rather than Wi-Fi before cellular. The list is empty when no local interface was probed.
         */
        List<InterfacePerformance> interfacePerformances = new LinkedList<>();
        /**
         * Signal levels are sampled at the start of the run; 0 also stands for an unavailable or
         * unpermitted reading.
         */
        int wifiLevel;
        int cellularLevel;
        /**
         * Kept so that isInterfaceGood can compare against this run's rttThresholdMs.
         */
        DetectConfig config;

        NetworkPerformance(DetectConfig config) {
            this.config = config;
        }

        /**
         * Whether at least one interface pinged successfully with lower RTT than threshold.
         */
        public boolean hasSuccessfulInterface() {
            for (InterfacePerformance interfacePerformance : interfacePerformances) {
                if (isInterfaceGood(interfacePerformance)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Whether default interface pinged successfully with lower RTT than threshold
         */
        public boolean isDefaultInterfaceGood() {
            // False when no interface is flagged default, because getDefaultInterface then returns
            // null.
            return isInterfaceGood(getDefaultInterface());
        }

        /**
         * get default interface performance, return null if doesn't exist.
         */
        public InterfacePerformance getDefaultInterface() {
            // Returns the first entry flagged default. When DetectTask probes both interfaces,
            // exactly one of them is flagged.
            for (InterfacePerformance interfacePerformance : interfacePerformances) {
                if (interfacePerformance.isDefault) {
                    return interfacePerformance;
                }
            }
            return null;
        }

        private boolean isInterfaceGood(InterfacePerformance performance) {
            if (performance == null) {
                return false;
            }
            // The threshold is strict: with the default 2000 ms, a 1500 ms ping is good but a 2000
            // ms ping is not. A failed ping is never good, whatever its RTT.
            return performance.pingSuccess && performance.pingRtt < config.rttThresholdMs;
        }

        @Override
        public String toString() {
            return "NetworkPerformance{" +
                    "lwpSuccess=" + lwpSuccess +
                    ", lwpRtt=" + lwpRtt +
                    ", wifiLevel=" + wifiLevel +
                    ", cellularLevel=" + cellularLevel +
                    ", networkInterfacePerformances=" + interfacePerformances +
                    '}';
        }
    }

    /**
     * Detect result on one interface.
     */
    public static class InterfacePerformance {
        NetworkType networkType;
        boolean isDefault;
        /**
         * pingSuccess and pingRtt come from the initial ping. traceRouteInfos is filled only when
         * that ping fails and the trace route fallback runs.
         */
        boolean pingSuccess;
        long pingRtt;
        List<TraceRouteInfo> traceRouteInfos = new LinkedList<>();

        public InterfacePerformance(NetworkType networkType, boolean isDefault) {
            this.networkType = networkType;
            this.isDefault = isDefault;
        }

        @Override
        public String toString() {
            return "NetworkInterfacePerformance{" +
                    "networkType=" + networkType +
                    ", isDefault=" + isDefault +
                    ", isPingSuccess=" + pingSuccess +
                    ", pingRTT=" + pingRtt +
                    ", traceRouteInfo=" + traceRouteInfos +
                    '}';
        }
    }

    /**
     * Detect configs.
     */
    public static class DetectConfig {
        /**
         * Timeout for both the LWP RTT probe and each interface's ping; the trace route fallback
         * uses its own fixed timeout instead.
         */
        public long timeoutMs = 3000;
        /**
         * Exclusive upper bound for a ping RTT to count as good.
         */
        public long rttThresholdMs = 2000;
        /**
         * waitTimeMs, maxTtl and host are applied to every TraceRoute built, for the ping and the
         * trace route alike.
         */
        public long waitTimeMs = 2000;
        public int maxTtl = 100;
        public String host = "www.probe.example";
    }

    /**
     * Assemble detect result for all interfaces.
     */
    static class DetectTask {
        private Context context;
        private DetectConfig config;
        private NetworkPerformance result;
        private PerformanceCallback callback;
        /**
         * Completion flags for the two independent halves of the run. notifyIfDone reports only
         * once both are set, whichever half finishes last.
         */
        private boolean rttDone;
        private boolean routeDone;
        private boolean notified;

        public DetectTask(Context context, DetectConfig config) {
            this.context = context;
            this.config = config;
            this.result = new NetworkPerformance(config);
        }

        public void setCallback(PerformanceCallback callback) {
            this.callback = callback;
        }

        public void start() {
            DDLog.d(TAG, "start detect network performance");
            // Signal levels are read synchronously on the calling thread before any asynchronous
            // probe starts.
            result.wifiLevel = getWifiLevel(context);
            result.cellularLevel = getCellularLevel(context);
            // Routes start before the RTT probe. When there is no interface to probe, routeDone is
            // set at once and the result waits only for the RTT.
            detectRoutes();
            detectRtt();
        }

        private void notifyIfDone() {
            boolean done;
            synchronized (this) {
                done = rttDone && routeDone && !notified;
                if (done) {
                    notified = true;
                }
            }
            if (done) {
                DDLog.d(TAG, "finish detect network performance: " + result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }

        private void detectRtt() {
            LWP.detechRTT(config.timeoutMs, new NetworkListener.OnDetechRTTListener() {
                @Override
                public void onRTT(long ms) {
                    // A successful probe records the measured time; on failure lwpRtt keeps its
                    // initial 0.
                    result.lwpSuccess = true;
                    result.lwpRtt = ms;
                    rttDone = true;
                    notifyIfDone();
                }

                @Override
                public void onFail() {
                    result.lwpSuccess = false;
                    rttDone = true;
                    notifyIfDone();
                }
            });
        }

        private void detectRoutes() {
            TraceRoute.InterfaceType interfaceType = TraceRoute.getLocalInterfaceType();
            // I_BOTH selects both interfaces, I_WLAN or I_CELLULAR selects one, and any other
            // value selects none.
            boolean detectWifi = interfaceType == TraceRoute.InterfaceType.I_WLAN
                    || interfaceType == TraceRoute.InterfaceType.I_BOTH;
            boolean detectCellular = interfaceType == TraceRoute.InterfaceType.I_CELLULAR
                    || interfaceType == TraceRoute.InterfaceType.I_BOTH;
            final List<InterfaceTraceRoute> routes = new LinkedList<>();
            // Whichever network NetworkUtils reports as current is flagged default. With I_BOTH
            // and Wi-Fi active, Wi-Fi gets isDefault true and cellular gets false. When only
            // cellular is probed while Wi-Fi is current, no entry is default.
            boolean isWifiDefault = NetworkUtils.isWifi(context);
            if (detectWifi) {
                routes.add(new InterfaceTraceRoute(context, NetworkType.Wifi, isWifiDefault, config));
            }
            if (detectCellular) {
                routes.add(new InterfaceTraceRoute(context, NetworkType.Cellular, !isWifiDefault, config));
            }
            if (routes.isEmpty()) {
                routeDone = true;
                notifyIfDone();
                return;
            }
            // Counts outstanding interfaces. With two routes, the first result brings it to 1 and
            // the second to 0, which marks the route half done.
            final AtomicInteger pending = new AtomicInteger(routes.size());
            for (InterfaceTraceRoute route : routes) {
                route.start(new InterfaceTraceRoute.InterfaceCallback() {
                    @Override
                    public void onResult(InterfacePerformance result) {
                        // DetectTask.this is required because the callback's parameter shadows the
                        // result field.
                        synchronized (DetectTask.this.result.interfacePerformances) {
                            DetectTask.this.result.interfacePerformances.add(result);
                        }
                        if (pending.decrementAndGet() == 0) {
                            routeDone = true;
                            notifyIfDone();
                        }
                    }
                });
            }
        }
    }

    /**
     * Detect on one interface. Ping first, if fail, do trace route.
     */
    static class InterfaceTraceRoute {
        private Context context;
        private DetectConfig config;
        /**
         * Filled in place by both the ping stage and the trace route stage, then handed to the
         * callback as-is.
         */
        private InterfacePerformance result;
        private InterfaceCallback callback;

        interface InterfaceCallback {
            void onResult(InterfacePerformance result);
        }

        InterfaceTraceRoute(Context context, NetworkType networkType, boolean isDefault, DetectConfig config) {
            this.context = context;
            this.config = config;
            this.result = new InterfacePerformance(networkType, isDefault);
        }

        void start(InterfaceCallback callback) {
            // The callback is stored before ping starts because the listeners report through it.
            this.callback = callback;
            ping();
        }

        /**
         * Binds the TraceRoute to the interface matching networkType; other types leave the
         * binding unchanged. The timeout is set by each caller because ping and trace route use
         * different ones.
         */
        private TraceRoute createRoute() {
            TraceRoute route = new TraceRoute(context);
            if (result.networkType == NetworkType.Wifi) {
                route.setWifiInterface();
            } else if (result.networkType == NetworkType.Cellular) {
                route.setMobileInterface();
            }
            route.setUrl(config.host);
            route.setMaxTTL(config.maxTtl);
            route.setWaitTime(config.waitTimeMs);
            return route;
        }

        void ping() {
            TraceRoute route = createRoute();
            route.setTimeout(config.timeoutMs);
            route.setRouteStateListener(new RouteStateListener() {
                @Override
                public void taskStart() {
                }

                @Override
                public void traceRouteInfo(TraceRouteInfo traceRouteInfo) {
                }

                @Override
                public void taskError(Exception e) {
                    // An error during ping leaves pingRtt at 0 and moves on to the trace route.
                    result.pingSuccess = false;
                    traceRoute();
                }

                @Override
                public void taskEnd(TraceRouteInfo traceRouteInfo) {
                    // A successful ping reports immediately without tracing. A failed ping keeps
                    // its measured time in pingRtt and triggers the trace route for diagnosis.
                    result.pingSuccess = traceRouteInfo.isSuccessful();
                    result.pingRtt = (long) traceRouteInfo.getMs();
                    if (result.pingSuccess) {
                        notifyCallback();
                    } else {
                        traceRoute();
                    }
                }
            });
            route.ping();
        }

        void traceRoute() {
            TraceRoute route = createRoute();
            // Fixed at 10000 ms, independent of config.timeoutMs.
            route.setTimeout(10000);
            route.setRouteStateListener(new RouteStateListener() {
                @Override
                public void taskStart() {
                }

                @Override
                public void traceRouteInfo(TraceRouteInfo traceRouteInfo) {
                    // Each intermediate report is appended, building up the hop list. The final
                    // info passed to taskEnd is not added.
                    result.traceRouteInfos.add(traceRouteInfo);
                }

                @Override
                public void taskError(Exception e) {
                    // Both an error and a normal end report whatever hops were collected, so the
                    // interface is reported after either outcome.
                    notifyCallback();
                }

                @Override
                public void taskEnd(TraceRouteInfo traceRouteInfo) {
                    notifyCallback();
                }
            });
            route.execute();
        }

        private void notifyCallback() {
            if (this.callback != null) {
                this.callback.onResult(result);
            }
        }
    }
}
