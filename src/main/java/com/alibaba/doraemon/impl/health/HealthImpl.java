/*
 * Doraemon's "HEALTH" artifact (com.alibaba.doraemon.health.Health): keeps the app's health settings,
 * warners and monitors, counts the traffic reported to it per type and warns (type 1) when one
 * transfer exceeds what was expected of it, and runs the memory tracker (LooperMemTracker2) with
 * the configuration enableMemTrack is given. Statistics are counted only between
 * startHealthStatistics and stopHealthStatistics. enableOlympic starts the strict-mode collector
 * ("Olympic", OlympicInitializer) for the application given to init. No power sampler runs in this
 * host: the power report has no samples.
 */
package com.alibaba.doraemon.impl.health;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.doraemon.health.BarrierPolicy;
import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.health.HealthDataCollector;
import com.alibaba.doraemon.health.HealthSettings;
import com.alibaba.doraemon.health.HealthWarner;
import com.alibaba.doraemon.health.MemoryDumper;
import com.alibaba.doraemon.health.NetworkMonitor;
import com.alibaba.doraemon.health.StatisticsWarner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.LooperMemTracker2;
import taurus.MemMonitorConfig;
import taurus.OlympicInitializer;

public class HealthImpl implements Health {

    public static final String ARTIFACT = HEALTH_ARTIFACT;
    private static final String TAG = "Health";

    private volatile Application application;
    private volatile HealthSettings settings;
    private volatile BarrierPolicy barrierPolicy;
    private volatile String[] barrierParams;
    private volatile long barrierTimeout;
    private volatile boolean statisticsRunning;
    private volatile Map<String, Object> olympicParams;
    private final List<HealthWarner> warners = new CopyOnWriteArrayList<>();
    private final List<StatisticsWarner> statisticsWarners = new CopyOnWriteArrayList<>();
    private final List<MemoryDumper> memoryDumpers = new CopyOnWriteArrayList<>();
    private final Map<String, NetworkMonitor> networkMonitors = new HashMap<>();
    /** Bytes per traffic type: [0] uplink, [1] downlink. */
    private final Map<String, long[]> traffic = new HashMap<>();
    private final Set<Integer> recording = new HashSet<>();

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void init(Application application, Context ctx) {
        init(application);
    }

    @Override
    public void setHealthSettings(HealthSettings setting) {
        this.settings = setting;
    }

    public HealthSettings getHealthSettings() {
        return settings;
    }

    @Override
    public void reportTraffic(String type, boolean uplink, boolean fromnet, long curBytes, long expectedBytesAboutThis) {
        if (!statisticsRunning || !fromnet) {
            return;
        }
        synchronized (traffic) {
            long[] bytes = traffic.get(type);
            if (bytes == null) {
                bytes = new long[2];
                traffic.put(type, bytes);
            }
            bytes[uplink ? 0 : 1] += curBytes;
        }
        if (expectedBytesAboutThis > 0 && curBytes > expectedBytesAboutThis) {
            for (HealthWarner warner : warners) {
                warner.warn(1, curBytes, type);
            }
        }
    }

    @Override
    public void dumpPowerReport() {
        Log.i(TAG, "power report: no power samples in this host; traffic " + trafficSummary());
    }

    @Override
    public void addNetworkMonitor(final String type, NetworkMonitor monitor) {
        synchronized (networkMonitors) {
            networkMonitors.put(type, monitor);
        }
        monitor.setNetworkListener(new NetworkMonitor.NetEventListener() {
            @Override
            public void onRequest(int direction, long bytes, String url, String extra) {
                // direction 0 is an upload, anything else a download
                reportTraffic(type, direction == 0, true, bytes, 0);
            }

            @Override
            public void onRequestStart(String url, String targetUrl) {
            }

            @Override
            public void onRequestEnd(String url, String targetUrl) {
            }
        });
    }

    @Override
    public BarrierPolicy getBarrierPolicy() {
        return barrierPolicy;
    }

    @Override
    public void setBarrierPolicy(BarrierPolicy barrierPolicy) {
        setBarrierPolicy(barrierPolicy, null, 0);
    }

    @Override
    public void setBarrierPolicy(BarrierPolicy barrierPolicy, String[] params, long timeout) {
        this.barrierPolicy = barrierPolicy;
        this.barrierParams = params;
        this.barrierTimeout = timeout;
    }

    @Override
    public void enableMemTrack(MemMonitorConfig config) {
        LooperMemTracker2.INSTANCE.start(config);
    }

    @Override
    public void addMemoryDumper(MemoryDumper memoryDumper) {
        memoryDumpers.add(memoryDumper);
    }

    @Override
    public void addHealthWarner(HealthWarner warner) {
        if (warner != null && !warners.contains(warner)) {
            warners.add(warner);
        }
    }

    @Override
    public void removeHealthWarner(HealthWarner warner) {
        warners.remove(warner);
    }

    @Override
    public void addStatisticsWarner(StatisticsWarner warner) {
        if (warner != null && !statisticsWarners.contains(warner)) {
            statisticsWarners.add(warner);
        }
    }

    @Override
    public void removeStatisticsWarner(StatisticsWarner warner) {
        statisticsWarners.remove(warner);
    }

    @Override
    public void startHealthStatistics() {
        statisticsRunning = true;
    }

    @Override
    public void stopHealthStatistics() {
        statisticsRunning = false;
    }

    public boolean isStatisticsRunning() {
        return statisticsRunning;
    }

    @Override
    public HealthWarner.PowerFreqInfo getPowerFreqInfo() {
        return new HealthWarner.PowerFreqInfo();
    }

    @Override
    public void startRecord(int healthDataType) {
        synchronized (recording) {
            recording.add(healthDataType);
        }
    }

    @Override
    public void stopRecord(int healthDataType, HealthDataCollector healthDataCollector) {
        synchronized (recording) {
            recording.remove(healthDataType);
        }
    }

    @Override
    public void enableOlympic(Map<String, Object> params) {
        olympicParams = new HashMap<>(params);
        if (application != null) {
            new OlympicInitializer(application, olympicParams).run();
        } else {
            Log.w(TAG, "Olympic requested before init; not started");
        }
    }

    private String trafficSummary() {
        StringBuilder sb = new StringBuilder();
        synchronized (traffic) {
            for (Map.Entry<String, long[]> e : traffic.entrySet()) {
                sb.append(e.getKey()).append(": up ").append(e.getValue()[0]).append(" B, down ")
                        .append(e.getValue()[1]).append(" B; ");
            }
        }
        return sb.toString();
    }
}
