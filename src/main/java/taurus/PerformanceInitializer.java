/*
 * Starts the health monitoring artifact and routes its callbacks into alarm logging. init first
 * stores the monitor switches in the default SharedPreferences and then initializes the artifact.
 * It then gives the artifact a settings source backed by the cloud setting service and a VIP
 * check, and registers a warner that turns traffic, power and statistic callbacks into TraceLogger
 * alarms. Next it enables memory tracking for a random sample of sessions, and only then starts
 * statistics. Memory tracking reads its poll interval and level thresholds from a JSON config and
 * picks the physical-memory thresholds by the device RAM class.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.health.HealthSettings;
import com.alibaba.doraemon.health.HealthWarner;
import com.alibaba.doraemon.impl.health.Statistics.traffic.statsmanager.OnActivityLifeCycleHelper;
import com.alibaba.doraemon.observer.HealthMonitorObserver;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.health.memory.monitor.DeviceRamLevel;
import com.alibaba.health.memory.monitor.RuntimeMemLevel;
import com.alibaba.taurus.android.performance.core.model.PerformanceConfig;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PerformanceInitializer {
    /**
     * Also used as the tag for PerformanceLog lines written from robotAlarm and from memory config
     * parse errors.
     */
    public static final String logTag = "HealthInitializer";
    /**
     * Divisors used to render byte counts from traffic warnings as MB or KB text.
     */
    private static final int bytesPerMb = 1024 * 1024;
    private static final int bytesPerKb = 1024;

    /**
     * Settings, warner and memory tracking are all attached after health.init and before
     * startHealthStatistics, so statistics begin with every hook in place.
     */
    public void init(Application application, PerformanceConfig performanceConfig) {

        // Runs before health.init so the switch values are already stored when the artifact is set
        // up.
        saveMonitorSwitches(application, performanceConfig);

        Health health = (Health) Doraemon.getArtifact("HEALTH");
        health.init(application);

        health.setHealthSettings(new HealthSettings() {
            @Override
            public String getSetting(String key, String def) {
                // When the IM cloud setting service is unavailable the caller gets null rather
                // than def. Otherwise it gets the value of the returned setting, or null if no
                // setting object comes back.
                CloudSettingService imService = IMEngine.getIMService(CloudSettingService.class);
                if (imService == null) {
                    return null;
                }
                CloudSetting cloudSetting = imService.getSetting(key, def);
                return cloudSetting == null ? null : cloudSetting.getValue();
            }

            @Override
            public boolean isVipUser() {
                // any user level other than "common" counts as VIP here
                VipService vipService = ServiceLocator.getService(VipService.class);
                // A missing service or a null tag leaves the result false. This check is broader
                // than VipUtils.isVipUser, which accepts only three named tags.
                boolean isVip = false;
                if (vipService != null) {
                    String vipTag = vipService.getVipTag();
                    if (vipTag != null && !TextUtils.equals(vipTag, "common")) {
                        isVip = true;
                    }
                }
                return isVip;
            }
        });

        registerHealthWarner(application);

        initMemTrack(health, performanceConfig);

        health.startHealthStatistics();
    }

    /**
     * write switches to SharedPreferences.
     */
    private void saveMonitorSwitches(Context application, PerformanceConfig performanceConfig) {
        // The two monitor switches follow the config, both traffic leak reports are forced on, and
        // the total-traffic alarm threshold comes from statisticAlarmThreshold. apply() updates
        // the preferences in memory at once and writes them to disk in the background.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("open_power_monitor", performanceConfig.isPowerMonitorOpen);
        edit.putBoolean("open_stats_monitor", performanceConfig.isStatisticMonitorOpen);
        //wifi traffic alarm enable
        edit.putBoolean("Wifi_stat_Leak_report", true);
        //mobile traffic alarm enable
        edit.putBoolean("mobile_stats_Leak_report", true);
        edit.putInt("max_alarm_total_stats", performanceConfig.statisticAlarmThreshold);
        edit.apply();
    }

    private void registerHealthWarner(final Context application) {

        // Fetches the same HEALTH artifact again by name, so this method works on whatever
        // instance init just set up.
        Health health = (Health) Doraemon.getArtifact("HEALTH");

        // Captured so the warner can resolve localized description strings whenever a callback
        // arrives.
        final Resources resources = application.getResources();
        health.addHealthWarner(new HealthWarner() {
            @Override
            public void warn(int type, Object... args) {
                // Type 1 is a single traffic warning (sub-type 302), 2 the total traffic (303), 14
                // a single power reading (307) and 13 total power (306). Every other type is
                // ignored.
                switch (type) {
                    case 1:
                        // 流量相关warn回调，流量通过value返回
                        Map<String, String> trafficMap = new HashMap<String, String>(6);
                        // args[0] must be a boxed Float, because the cast unboxes it; any other
                        // type throws ClassCastException.
                        float v = (float) args[0];
                        //大于1M, 以MB显示
                        if (v > bytesPerMb) {
                            // Only values strictly above 1 MB use MB. For example, 3145728 gives
                            // 3.0MB, while exactly 1048576 falls through to 1024.0KB and 512000
                            // gives 500.0KB.
                            trafficMap.put(PerformanceKeys.valueKey, v / bytesPerMb + "MB");
                        } else {
                            trafficMap.put(PerformanceKeys.valueKey, v / bytesPerKb + "KB");
                        }
                        trafficMap.put(PerformanceKeys.descriptionKey, resources.getString(R.string.perform_traffic_warn_info));
                        // A second argument, when present, is taken as the log text and must be a
                        // String.
                        if (args.length > 1) {
                            trafficMap.put(PerformanceKeys.logsKey, (String) args[1]);
                        }
                        trafficMap.put(PerformanceKeys.subTypeKey, String.valueOf(PerformanceKeys.subTypeCode302));
                        trafficMap.put(PerformanceKeys.descKey, resources.getString(R.string.perform_traffic_warn_desc));
                        // Every warn alarm is marked failEvent, while robotAlarm and the power
                        // observer mark theirs as performance.
                        trafficMap.put(PerformanceLogKeys.monitorTypeKey, "failEvent");
                        TraceLogger.logAlarm(PerformanceLogKeys.performanceTag, "traffic", trafficMap);
                        break;
                    case 2:
                        // 流量相关warn回调，返回总流量
                        Map<String, String> totalMap = new HashMap<String, String>(6);
                        // Same unit rule as type 1; only the description string and the sub-type
                        // 303 differ.
                        float value = (float) args[0];

                        if (value > bytesPerMb) {
                            totalMap.put(PerformanceKeys.valueKey, value / bytesPerMb + "MB");
                        } else {
                            totalMap.put(PerformanceKeys.valueKey, value / bytesPerKb + "KB");
                        }
                        totalMap.put(PerformanceKeys.descriptionKey, resources.getString(R.string.perform_total_traffic_warn_info));
                        if (args.length > 1) {
                            totalMap.put(PerformanceKeys.logsKey, (String) args[1]);
                        }
                        totalMap.put(PerformanceKeys.subTypeKey, String.valueOf(PerformanceKeys.subTypeCode303));
                        totalMap.put(PerformanceKeys.descKey, resources.getString(R.string.perform_traffic_warn_desc));
                        totalMap.put(PerformanceLogKeys.monitorTypeKey, "failEvent");
                        TraceLogger.logAlarm(PerformanceLogKeys.performanceTag, "traffic", totalMap);
                        break;
                    case 14:
                        // 耗电warn通过value返回单次耗电量
                        Map<String, String> powerMap = new HashMap<String, String>(4);
                        // Power values are stored as given through string concatenation, with no
                        // unit conversion; a null argument becomes the text null.
                        powerMap.put(PerformanceKeys.valueKey, args[0] + "");
                        powerMap.put(PerformanceKeys.descriptionKey, resources.getString(R.string.perform_power_warn_info));
                        powerMap.put(PerformanceKeys.subTypeKey, String.valueOf(PerformanceKeys.subTypeCode307));
                        powerMap.put(PerformanceKeys.descKey, resources.getString(R.string.perform_power_warn_desc));
                        powerMap.put(PerformanceLogKeys.monitorTypeKey, "failEvent");
                        TraceLogger.logAlarm(PerformanceLogKeys.performanceTag, "power", powerMap);
                        break;
                    case 13:
                        // 耗电warn通过value返回总耗电量
                        Map<String, String> totalPowerMap = new HashMap<String, String>(4);
                        totalPowerMap.put(PerformanceKeys.valueKey, args[0] + "");
                        totalPowerMap.put(PerformanceKeys.descriptionKey, resources.getString(R.string.perform_total_power_warn_info));
                        totalPowerMap.put(PerformanceKeys.subTypeKey, String.valueOf(PerformanceKeys.subTypeCode306));
                        totalPowerMap.put(PerformanceKeys.descKey, resources.getString(R.string.perform_power_warn_desc));
                        totalPowerMap.put(PerformanceLogKeys.monitorTypeKey, "failEvent");
                        TraceLogger.logAlarm(PerformanceLogKeys.performanceTag, "power", totalPowerMap);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void robotAlarm(int type, Map<String, String> paramsMap) {
                // Types 3, 61 and 2 and the range 50 to 53 are handled in the same way. Every
                // other type produces no alarm and no log line.
                if (3 == type || 61 == type || 2 == type) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(PerformanceLogKeys.monitorTypeKey, "performance");
                    if (paramsMap != null) {
                        // putAll runs after monitorType is set, so a paramsMap that carries its
                        // own monitorType key overrides performance.
                        param.putAll(paramsMap);
                    }
                    TraceLogger.logAlarm(PerformanceLogKeys.performanceTag,"statistic_alarm", param);
                    // The log line is built from the raw paramsMap, not from param, so it omits
                    // the monitorType entry and is empty when paramsMap is null or empty.
                    Logger.log(logTag, VipUtils.joinMapToString(paramsMap));
                }

                if (type >= 50 && type <= 53) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put(PerformanceLogKeys.monitorTypeKey, "performance");
                    if (paramsMap != null) {
                        param.putAll(paramsMap);
                    }
                    TraceLogger.logAlarm(PerformanceLogKeys.performanceTag,"statistic_alarm", param);
                    Logger.log(logTag, VipUtils.joinMapToString(paramsMap));
                }
            }
        });
        // Power abnormal events reach alarms through PowerAbnormalObserver rather than through
        // this warner.
        HealthMonitorObserver.getInstance().registerObserver(new PowerAbnormalObserver());

    }

    private void initMemTrack(Health health, PerformanceConfig performanceConfig) {
        // Sessions outside the sample skip memory tracking entirely, including the level listener.
        if (!shouldSample(performanceConfig)) {
            return;
        }

        // Log lines from the memory tracker go to Logger under the Memory tag via logMemory.
        Tracer tracer = new Tracer() {
            @Override
            public void trace(String tag, String msg) {
                logMemory(tag, msg);
            }
        };

        int interval = 0;
        // The inline default applies when the key has no value. It sets an interval of 15000, Java
        // heap thresholds of 0.15, 0.3 and 0.6, and three physical-memory threshold sets keyed by
        // device RAM class.
        String memConfigStr = readConfig("mem_track_config",
                "{\"looperInternal\":15000,\"javaHeap\":[0.15,0.3,0.6],\"device_l\":[0.15,0.3,0.45],\"device_m\":[0.15,0.25,0.4],\"device_h\":[0.15,0.2,0.35]}");
        MemStatusThreshold2 javaHeapThreshold = null;
        MemStatusThreshold2 physicMemThreshold = null;
        if (!TextUtils.isEmpty(memConfigStr)) {
            try {
                JSONObject memConfig = JSON.parseObject(memConfigStr);
                // getIntValue yields 0 when looperInternal is absent, which leaves the builder's
                // own interval in place below.
                interval = memConfig.getIntValue("looperInternal");

                // Either threshold stays null when its array is missing or malformed, so the
                // builder keeps its default for that one while the other can still apply.
                javaHeapThreshold = parseMemLevels(memConfig, "javaHeap");
                // With the default config, a medium-RAM device reads device_m and gets 0.15, 0.25
                // and 0.4.
                physicMemThreshold = parseMemLevels(memConfig, currentRamLevelKey());
            } catch (Throwable e) {
                Logger.logError(logTag, "initMemTrack: ", e);
            }
        }

        MemMonitorConfig.Builder configBuilder = new MemMonitorConfig.Builder()
                .log(tracer);

        // Zero or negative intervals are not passed to the builder.
        if (interval > 0) {
            configBuilder.intervalMs(interval);
        }
        if (javaHeapThreshold != null) {
            configBuilder.javaHeapThreshold(javaHeapThreshold);
        }
        if (physicMemThreshold != null) {
            configBuilder.physicMemThreshold(physicMemThreshold);
        }

        // Tracking is enabled before the listener is added, and the listener reads its details
        // from the shared MemStatusMonitor2 instance.
        health.enableMemTrack(configBuilder.build());

        MemStatusMonitor2.INSTANCE.addListener(new MemStatusMonitor2.MemStatusListener() {
            @Override
            public void onLevelChanged(RuntimeMemLevel from, RuntimeMemLevel to) {
                // Only transitions into LOW or CRITICAL are logged; recoveries and moves between
                // other levels produce no log line.
                if (to == RuntimeMemLevel.LOW || to == RuntimeMemLevel.CRITICAL) {
                    MemStatusMonitor2 memStatusMonitor = MemStatusMonitor2.INSTANCE;
                    logLevelChange(from, to, memStatusMonitor.getJavaHeapLevel(), memStatusMonitor.getPhysicLevel(),
                            memStatusMonitor.getJavaHeapMemInfo(), memStatusMonitor.getPhysicMemInfo());
                }
            }

            private void logLevelChange(RuntimeMemLevel fromLevel, RuntimeMemLevel toLevel, RuntimeMemLevel javaLevel,
                                        RuntimeMemLevel physicLevel, AvailableMem2 javaHeapInfo, AvailableMem2 physicMemInfo) {
                // Builds one line of the form from: X, to: LOW, javaLevel: ..., physicLevel: ...,
                // followed by both availability rates and the current top activity name.
                StringBuilder sb = new StringBuilder();
                sb.append("from: ")
                        .append(fromLevel.name())
                        .append(", to: ")
                        .append(toLevel.name())
                        .append(", javaLevel: ")
                        .append(javaLevel.name())
                        .append(", physicLevel: ")
                        .append(physicLevel.name())
                        .append(", javaHeapAvailable: ")
                        .append(javaHeapInfo.getAvailRate())
                        .append(", physicMemAvailable: ")
                        .append(physicMemInfo.getAvailRate())
                        .append(", activity: ")
                        .append(OnActivityLifeCycleHelper.getInstance().getTopActivityName());

                Logger.log("Memory", sb.toString());
            }
        });
    }

    /** The remote config value of the key from the app's config reader, def when there is none. */
    private static String readConfig(String key, String def) {
        ConfigReader2 reader = ServiceLocator2.getService(ConfigReader2.class);
        return reader == null ? def : reader.getString(key, def);
    }

    private static void logMemory(String threadName, String msg) {
        Logger.log("Memory", threadName, msg);
    }

    private boolean shouldSample(PerformanceConfig performanceConfig) {
        // nextFloat is uniform in [0, 1). So olympicSample 0.1 enables tracking in about 10% of
        // calls, 0 or less never does, and 1 or more always does.
        float start = performanceConfig.olympicSample;
        Random random = new Random();
        float i = random.nextFloat();
        return i < start;
    }

    /**
     * Returns a threshold only when the array holds exactly three numbers, kept in order; for
     * example, [0.15,0.3,0.6] becomes MemStatusThreshold2(0.15, 0.3, 0.6).
     */
    private MemStatusThreshold2 parseMemLevels(JSONObject config, final String key) {
        try {
            JSONArray js = config.getJSONArray(key);
            if (js != null) {
                List<Float> list = js.toJavaList(Float.class);
                if (list != null && list.size() == 3) {
                    return new MemStatusThreshold2(list.get(0), list.get(1), list.get(2));
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    private String currentRamLevelKey() {
        // Any RAM level other than LOW or MEDIUM maps to device_h.
        DeviceRamLevel ramLevel = DeviceRamLevel.Companion.getRamLevel();
        if (ramLevel == DeviceRamLevel.LOW) {
            return "device_l";
        } else if (ramLevel == DeviceRamLevel.MEDIUM) {
            return "device_m";
        }

        return "device_h";
    }
}
