/*
 * Collects device and network telemetry while started and reports it through HolmesReporter; app
 * background and foreground also go to StatisticHelper. start reports the initial network type and
 * registers an app lifecycle listener and a broadcast receiver for screen and connectivity
 * changes. When enabled, it also starts a periodic sampler of memory, CPU and signal strength.
 * stop uploads Lwp network statistics and then undoes each registration. All state is static and
 * shared between these calls, and most reports get room_id and group parameters from
 * addCommonParams.
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CPUUtil;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.doraemon.utils.PhoneSignalListener;
import com.selrovel.protocol.android.log.LwpStat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class SystemMonitor {

    /**
     * Configured periods below 1000 ms are replaced by the 5000 ms default rather than raised to
     * the minimum; for example, 500 becomes 5000 while 1000 is kept.
     */
    private static final long minSamplingInterval = 1L*1000;
    private static final long defaultSamplingInterval = 5L*1000;

    private static LifecycleMonitor lifecycleMonitor;
    private static final APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterBackground() {
            onAppBackground();
        }

        @Override
        public void onEnterForeground() {
            onAppForeground();
        }
    };

    /**
     * One receiver handles both screen and connectivity broadcasts; an intent without an action is
     * ignored.
     */
    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    onScreenOn();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    reportScreenOff();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    reportNetworkChange();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The last network type reported, or the string "null" when disconnected. reportNetworkChange
     * compares against it so that only real transitions are reported.
     */
    private static String networkState = "null";
    /**
     * Latest rssi from the phone signal listener; -1 means no value has arrived, and
     * reportSignalStrength then skips the cellular report.
     */
    private static int signalStrength = -1;
    private static ScheduledExecutorService samplingExecutor;

    static void start() {
        // Runs first so networkState has a baseline before the connectivity receiver is
        // registered.
        reportInitState();
        registerLifecycle();
        registerScreenReceiver();
        startResourceSampling();
    }

    static void stop() {
        // Lwp statistics are uploaded once per stop, before the listeners and sampler are torn
        // down.
        reportLwpStats();
        unregisterLifecycle();
        unregisterScreenReceiver();
        stopResourceSampling();
    }

    static void onAppBackground() {
        reportEnterBackground();
    }

    static void onAppForeground() {
        reportEnterForeground();
    }

    static void onScreenOn() {
        reportScreenOn();
    }

    private static void reportInitState() {
        // Seeds the baseline from the network type alone, without the connectivity check that
        // reportNetworkChange applies.
        networkState = ActivityUtils.getNetworkType(AppContextHolder.getInstance().getContext());
        Map<String, String> map = new HashMap<>();
        map.put("state", networkState);
        addCommonParams(map);
        HolmesReporter.INSTANCE.reportNetwork("init_state", map);
    }

    private static void reportEnterBackground() {
        StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),
                "app_enter_background");
        HolmesReporter.INSTANCE.reportDevice("app_background", createCommonParams());
    }

    private static void reportEnterForeground() {
        StatisticHelper.getInstance().report(ConfEngine.getInstance().getCurrentSession(),
                "app_enter_foreground");
        HolmesReporter.INSTANCE.reportDevice("app_frontground", createCommonParams());
    }

    private static void reportScreenOn() {
        HolmesReporter.INSTANCE.reportDevice("screen_on", createCommonParams());
    }

    private static void reportScreenOff() {
        HolmesReporter.INSTANCE.reportDevice("screen_off", createCommonParams());
    }

    private static void reportNetworkChange() {
        Map<String, String> params = new HashMap<>();
        // Stays "null" while disconnected, so losing the network is reported as a transition to
        // "null" (for example, a previous type X gives reason "X->null").
        String state = "null";
        if (ActivityUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
            state = ActivityUtils.getNetworkType(AppContextHolder.getInstance().getContext());
        }

        // Repeated broadcasts with an unchanged type produce no report, and the baseline moves
        // only when a change is reported.
        if (!TextUtils.equals(state, networkState)) {
            params.put("reason", StringUtils3.concat(networkState, "->", state));
            addCommonParams(params);
            HolmesReporter.INSTANCE.reportNetwork("change", params);

            networkState = state;
        }
    }

    private static void registerLifecycle() {
        // The artifact is looked up once and cached; unregisterLifecycle clears it so the next
        // start looks it up again.
        if (lifecycleMonitor == null) {
            lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        }
        lifecycleMonitor.registerAppStateListener(appStateListener);
    }

    private static void unregisterLifecycle() {
        if (lifecycleMonitor != null) {
            lifecycleMonitor.unregisterAppStateListener(appStateListener);
            lifecycleMonitor = null;
        }
    }

    private static void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContextHolder.getInstance().getContext().registerReceiver(screenReceiver, filter);
    }

    private static void unregisterScreenReceiver() {
        AppContextHolder.getInstance().getContext().unregisterReceiver(screenReceiver);
    }

    private static void startResourceSampling() {
        // When disabled, neither the executor nor the signal listener is created, though
        // stopResourceSampling still unregisters the listener.
        if (!ConferenceFeatureFlags.isAppMemoryStatistic()) {
            return;
        }

        long interval = ConferenceFeatureFlags.getAppMemorySamplingPeriod();
        if (interval < minSamplingInterval) {
            interval = defaultSamplingInterval;
        }

        // A single thread means samples never overlap. The first sample runs immediately (delay
        // 0), then once every interval ms.
        samplingExecutor = Executors.newSingleThreadScheduledExecutor();

        samplingExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long[] mem_info = MemoryUtil.getMemInfo();
                long mem_total = 0;
                long mem_free = 0;
                // Only a four-element result is used: the first value as total and the sum of the
                // other three as free. Any other shape reports zeros.
                if (mem_info != null && mem_info.length == 4) {
                    mem_total = mem_info[0];
                    mem_free = mem_info[1] + mem_info[2] + mem_info[3];
                }

                long[] pss = MemoryUtil.getPSS(AppContextHolder.getInstance().getContext(), Process.myPid());
                long phys_footprint = 0;

                if (pss != null && pss.length == 3) {
                    // Shifting right by 10 divides by 1024 (for example, 2097152 becomes 2048),
                    // and the same scaling is applied to both heap readings below.
                    phys_footprint = pss[2] >> 10;
                }

                long[] heap_dalvik = MemoryUtil.getHeapDalvik();

                long heap_dalvik_total = 0;
                long heap_dalvik_use = 0;

                if (heap_dalvik.length == 2) {
                    heap_dalvik_total = heap_dalvik[0] >> 10;
                    heap_dalvik_use = heap_dalvik[1] >> 10;
                }

                long[] heap_native = MemoryUtil.getHeapNative();
                long heap_native_use = 0;
                long heap_native_total = 0;

                if (heap_native.length == 2) {
                    heap_native_total = heap_native[0] >> 10;
                    heap_native_use = heap_native[1] >> 10;
                }

                double cpu_app = CPUUtil.getProcessCpuUsage(String.valueOf(Process.myPid()));

                Map<String, String> params = new HashMap<>(8);
                params.put("mem_total", String.valueOf(mem_total));
                params.put("mem_free", String.valueOf(mem_free));
                params.put("mem_phys_footprint", String.valueOf(phys_footprint));
                params.put("mem_d_total", String.valueOf(heap_dalvik_total));
                params.put("mem_d_use", String.valueOf(heap_dalvik_use));
                params.put("mem_n_total", String.valueOf(heap_native_total));
                params.put("mem_n_use", String.valueOf(heap_native_use));
                // Formatted to two decimal places with the default locale, for example 3.14159
                // becomes "3.14".
                params.put("cpu_app", String.format("%.2f", cpu_app));

                addCommonParams(params);

                HolmesReporter.INSTANCE.reportDevice("evaluation", params);

                // Signal strength is reported at every sampling tick, not when it changes, so its
                // rate follows the sampling interval.
                reportSignalStrength();
            }
        }, 0, interval, TimeUnit.MILLISECONDS);

        // The listener only caches rssi; reporting happens on the sampling thread.
        NetworkUtils.registerPhoneSignalChangeListener(AppContextHolder.getInstance().getContext(), new PhoneSignalListener() {
            @Override
            public void onSignalChanged(int rssi, int percent) {
                signalStrength = rssi;
            }
        });
    }

    private static void stopResourceSampling() {
        if (samplingExecutor != null) {
            // shutdown lets a running sample finish but schedules no more. Clearing the field lets
            // the next start create a fresh executor.
            samplingExecutor.shutdown();
            samplingExecutor = null;
        }

        NetworkUtils.unregisterPhoneSignalChangeListener(AppContextHolder.getInstance().getContext());
    }

    /**
     * Skipped while offline. On Wi-Fi the rssi is read fresh; otherwise the cached cellular value
     * is used, and -1 suppresses the report.
     */
    private static void reportSignalStrength() {
        if (!ActivityUtils.isNetworkConnected(null)) {
            return;
        }

        int strength = signalStrength;
        if (ActivityUtils.isWifi(null)) {
            strength = NetworkUtils.getWifiRssi(AppContextHolder.getInstance().getContext());
        }

        if (strength != -1) {
            Map<String, String> params = new HashMap<>(1);
            params.put("strength", String.valueOf(strength));
            addCommonParams(params);

            HolmesReporter.INSTANCE.reportNetwork("signal_strength", params);
        }
    }

    private static void reportLwpStats() {
        if (!ConferenceFeatureFlags.isLwpNetStatUpload()) {
            return;
        }

        LwpStat.LwpStatSnapshot snapshot = LwpStat.getInstance().getStatSnapshot();
        if (snapshot == null) {
            return;
        }

        // Upload entries are flattened into indexed keys (type_0, fileLen_0, ts_0, …) with times
        // holding the list size; a null entry leaves its index missing.
        if (snapshot.uploadStats != null && !snapshot.uploadStats.isEmpty()) {
            Map<String, String> params = new HashMap<>();
            params.put("times", String.valueOf(snapshot.uploadStats.size()));
            for (int i = 0; i < snapshot.uploadStats.size(); i++) {
                LwpStat.UploadStat stat = snapshot.uploadStats.get(i);
                if (stat != null) {
                    params.put("type_" + i, String.valueOf(stat.type));
                    params.put("fileLen_" + i, String.valueOf(stat.fileLen));
                    params.put("ts_" + i, String.valueOf(stat.timestamp));
                }
            }

            addCommonParams(params);
            HolmesReporter.INSTANCE.reportNetwork("lwp_upload", params);
        }

        // Only the over and running counters are reported; the individual download entries are
        // not.
        if (snapshot.downloadSnapshot != null && snapshot.downloadSnapshot.downloadStats != null) {
            Map<String, String> params = new HashMap<>(2);
            params.put("over_times", String.valueOf(snapshot.downloadSnapshot.overTimes));
            params.put("running_times", String.valueOf(snapshot.downloadSnapshot.runningTimes));
            addCommonParams(params);
            HolmesReporter.INSTANCE.reportNetwork("lwp_download", params);
        }

        if (snapshot.rttStats != null && !snapshot.rttStats.isEmpty()) {
            Map<String, String> params = new HashMap<>();
            // Only the first RTT entry is reported. If it is null, the event still goes out with
            // just the common parameters.
            LwpStat.RTTStat rtt = snapshot.rttStats.get(0);
            if (rtt != null) {
                params.put("rtt", String.valueOf(rtt.rtt));
                params.put("ts", String.valueOf(rtt.timestamp));
            }
            addCommonParams(params);
            HolmesReporter.INSTANCE.reportNetwork("lwp_rtt", params);
        }
    }

    private static Map<String, String> createCommonParams() {
        // Returns a new map holding only the common parameters.
        return addCommonParams(null);
    }

    /**
     * A null map is replaced by a new one. room_id is set from the current session's local user id
     * only when a session exists, while group params are added even without one.
     */
    private static Map<String, String> addCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session != null) {
            params.put("room_id", session.getLocalUserId());
        }
        ConfReporter.addGroupParams(session, params);
        return params;
    }
}
