/*
 * The performance-monitoring switches read from the "performance_config" remote config: whether
 * monitoring is on, which user levels are sampled ("all" or a comma-separated list, split into
 * sampleTypeList), which monitors run, the statistics alarm threshold and the Olympic (strict-mode
 * violation) report sample rate. A config that cannot be read leaves every monitor off.
 */
package com.alibaba.taurus.android.performance.core.model;

import java.util.ArrayList;
import java.util.List;

public class PerformanceConfig {

    public boolean open;

    public String sampleType;

    public List<String> sampleTypeList = new ArrayList<>();

    public boolean isPowerMonitorOpen;

    public boolean isStatisticMonitorOpen;

    public int statisticAlarmThreshold;

    public boolean isOlympicOpen;

    public float olympicSample;

    public boolean isMemMonitorOpen;
}
