/*
 * Holds beacon attendance settings. Several getters return fixed values, such as an RTC sync
 * expiry of 10 * 60 * 1000 = 600000 ms and a request interval of 30 * 1000 = 30000 ms. The rest
 * read switches under the swork module from MainModuleInterface or GaeaConfigInterface. Remote
 * string values are returned raw and can be null, because null is passed as their default; only
 * the GPS background time is parsed, falling back to the caller's default.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.config;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import taurus.LongParser;

public class BeaconConfig {
    /**
     * Used as the module name for RuntimeTrace calls, for example in BleCheckCacheHelper.
     */
    public static final String MODULE_NAME = "Beacon";
    public static final String UT_PAGE_NAME = "Page_Beacon";
    private static final String BEACON_DISTANCE_STRENGTH_CONFIG = "beacon_distance_strength_config"; // lemon.switch
    private static final String BEACON_REPORT_GPS_ALLOW_BACKGROUND_TIME = "and_beacon_report_gps_bg_time"; // lemon.switch
    private static final String BEACON_START_MONITOR_FILTER_BIZ_CODE = "beacon_start_monitor_filter_biz_code_android"; // GaeaConfig开关
    private static final String BEACON_STRENGTH_MEASURE_SUPPORT_DEVICE_CONFIG = "beacon_strength_measure_device_config"; // lemon.switch

    /**
     * Every remote switch in this class is looked up under this module name.
     */
    private static final String BEACON_SWITCH_MODULE = "swork";

    /**
     * 600000 ms, that is, ten minutes.
     */
    private static final long DEFAULT_CONFIG_RTC_SYNC_EXPIRATION_INTERVAL = 10 * 60 * 1000;
    private static final long DEFAULT_REQUEST_INTERVAL_TIME = 30 * 1000;

    public static boolean isEnableDailyUpdatePunchEventDevices() {
        // Always true, so daily device updates have no remote switch.
        return true;
    }

    public static long getRTCSyncExpirationInterval() {
        return DEFAULT_CONFIG_RTC_SYNC_EXPIRATION_INTERVAL;
    }

    public static long getRequestIntervalTime(){
        return DEFAULT_REQUEST_INTERVAL_TIME;
    }

    /**
     * 打卡采用new flow重构模式
     */
    public static boolean isGrayRestructureFaceResultEnabled() {
        // Fixed to true with no remote lookup.
        return true;
    }

    /**
     * 获取beacon距离控制
     */
    public static String getDistanceConfig() {
        // Returns null when the switch is unset; parsing is left to the caller.
        return MainModuleInterface.getInterfaceImpl().getLemonStringValue(BEACON_SWITCH_MODULE,BEACON_DISTANCE_STRENGTH_CONFIG,null);
    }

    /**
     * 获取支持进行强度测量的设备列表
     */
    public static String getStrengthMeasureDeviceList() {
        // Returned as one raw string, which can be null; splitting it into devices is up to the
        // caller.
        return MainModuleInterface.getInterfaceImpl().getLemonStringValue(BEACON_SWITCH_MODULE, BEACON_STRENGTH_MEASURE_SUPPORT_DEVICE_CONFIG, null);
    }

    /**
     * 是否过滤开启monitor
     */
    public static boolean isEnableStartMonitorFilterBizCode() {
        // Read from GaeaConfigInterface rather than the getLemon calls, and defaults to false.
        return GaeaConfigInterface.getInstance().getBooleanValue(BEACON_SWITCH_MODULE, BEACON_START_MONITOR_FILTER_BIZ_CODE, false);
    }

    public static long getBeaconReportGpsAllowBackgroundTime(long defaultValue) {
        String reportGpsAllowBackgroundTime = MainModuleInterface.getInterfaceImpl().getLemonStringValue(BEACON_SWITCH_MODULE, BEACON_REPORT_GPS_ALLOW_BACKGROUND_TIME, null);
        // The caller's defaultValue is passed to LongParser.parseLong as the fallback for an unset
        // switch.
        return LongParser.parseLong(reportGpsAllowBackgroundTime, defaultValue);
    }
}
