/*
 * Tags, map keys and config switch keys shared by the performance logging code; monitorTypeKey
 * marks each alarm map as failEvent or performance.
 */
package taurus;

public class PerformanceLogKeys {
    public static final String performanceTag = "PERFORMANCE";
    public static final String monitorTypeKey = "monitorType";
    public static final String performanceType = "performance";
    public static final String logType = "log";
    public static final String statisticAlarmType = "statistic_alarm";
    /**
     * Prepended to a power event's module to form the alarm tag; for example, module X gives
     * POWER_X.
     */
    public static final String powerPrefix = "POWER_";

    public static final String performanceConfigKey = "performance_config";
    public static final String highPowerAlarmSwitchKey = "enable_open_hw_high_power_alarm";
    public static final String pageLifecycleSwitchKey = "enable_open_page_lifecycle_monitor";
    public static final String apmSwitchKey = "enable_apm";

    public static final String healthTag = "THealth";
}
