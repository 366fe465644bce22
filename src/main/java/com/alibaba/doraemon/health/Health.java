/*
 * Declares the app health-monitoring service. It is initialised with the Application and then
 * tracks memory, power, network traffic and response. It reports through warners, memory dumpers
 * and network monitors, and statistics can be started and stopped as a whole.
 */
package com.alibaba.doraemon.health;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import taurus.MemMonitorConfig;

public interface Health {
    /**
     * Each type is a separate bit (1, 2, 4, 8), so a set such as memory plus network is 1 | 4 = 5.
     * TYPE_HEALTH_ALL, 255, has all eight low bits set and so covers all four types.
     */
    int TYPE_HEALTH_MEMORY = 1;
    int TYPE_HEALTH_POWER = 2;
    int TYPE_HEALTH_NETWORK = 4;
    int TYPE_HEALTH_RESPONSE = 8;
    int TYPE_HEALTH_ALL = 255;
    String HEALTH_ARTIFACT = "HEALTH";

    void init(Application application);

    void init(Application application, Context ctx);

    void setHealthSettings(HealthSettings setting);

    void reportTraffic(String type, boolean uplink, boolean fromnet, long curBytes, long expectedBytesAboutThis);

    void dumpPowerReport();

    void addNetworkMonitor(String type, NetworkMonitor monitor);

    BarrierPolicy getBarrierPolicy();

    void setBarrierPolicy(BarrierPolicy barrierPolicy);

    void setBarrierPolicy(BarrierPolicy barrierPolicy, String[] params, long timeout);

    void enableMemTrack(MemMonitorConfig config);

    void addMemoryDumper(MemoryDumper memoryDumper);

    void addHealthWarner(HealthWarner warner);

    void removeHealthWarner(HealthWarner warner);

    @Deprecated
    void addStatisticsWarner(StatisticsWarner warner);
    @Deprecated
    void removeStatisticsWarner(StatisticsWarner warner);

    void startHealthStatistics();
    void stopHealthStatistics();

    @Deprecated
    HealthWarner.PowerFreqInfo getPowerFreqInfo();
    /**
     * Takes a health type from the constants above, for example TYPE_HEALTH_POWER, which is 2.
     */
    @Deprecated
    void startRecord(int healthDataType);
    @Deprecated
    void stopRecord(int healthDataType, HealthDataCollector healthDataCollector);

    void enableOlympic(Map<String, Object> params);
}
