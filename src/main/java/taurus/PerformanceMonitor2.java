/*
 * Starts performance monitoring once per process from a remote JSON config, falling back to
 * defaults when the config service is missing or parsing fails. start parses the config, forces
 * full sampling in debuggable builds and subscribes to user-level messages that can stop health
 * statistics. It then launches the monitors and page monitor when the config is open, and Olympic
 * violation reporting when that is enabled. Violation reports are filtered for known benign stacks
 * and forwarded as trace events.
 */
package taurus;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.Health;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.android.performance.core.model.PerformanceConfig;
import com.alibaba.taurus.android.performance.core.monitor.PageLifecycleHealthMonitor;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PerformanceMonitor
 */
public class PerformanceMonitor2 {

    private final String tag = "PerformanceMonitor";
    /**
     * Volatile with double-checked locking, so getInstance publishes a single, fully constructed
     * instance across threads.
     */
    private static volatile PerformanceMonitor2 instance;
    private PerformanceConfig config;
    private boolean debuggable;
    private String userLevel = "";

    private Health health = null;

    /**
     * Guards start so that only the first call runs; later calls return at once, even with
     * different arguments.
     */
    private final AtomicBoolean started = new AtomicBoolean();

    public PerformanceMonitor2() {
    }

    public static PerformanceMonitor2 getInstance() {
        if (instance == null) {
            synchronized (PerformanceMonitor2.class) {
                if (instance == null) {
                    instance = new PerformanceMonitor2();
                }
            }
        }
        return instance;
    }

    public void start(Application application, boolean debuggable) {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        this.debuggable = debuggable;

        ConfigService configService = ServiceRegistry.getService(ConfigService.class);
        String perfConfigInfo = "";
        if (configService == null) {
            HealthLogger.warn(tag, "Performance-->configService is null");
        } else {
            try {
                // The second argument is the default used when the key is absent, and its
                // sampleType all keeps statistics running for every user level.
                perfConfigInfo = configService.getStringConfig("performance_config", "{\"open\":true,\"sampleType\":\"all\",\"isPowerMonitorOpen\":true,\"isStatisticMonitorOpen\":true,\"statisticAlarmThreshold\":10,\"isOlympicOpen\":true,\"olympicSample\":0.001,\"isMemMonitorOpen\": true}");
                config = JSON.parseObject(perfConfigInfo, PerformanceConfig.class);
                // Splits comma-separated sample types into the list used by the user-level check,
                // so vip,normal gives [vip, normal].
                if (!TextUtils.isEmpty(config.sampleType)) {
                    String[] sampleTypes = config.sampleType.split(",");
                    config.sampleTypeList = new ArrayList<>(Arrays.asList(sampleTypes));
                }
            } catch (Exception e) {
                HealthLogger.error(tag, "parsePerConfig: ", e);
            }
        }
        HealthLogger.debug(tag, "Performance-->perfCofnig = " + perfConfigInfo);
        // Reached with a null config when the service is missing or parsing failed, so default
        // field values apply.
        if (config == null) {
            config = new PerformanceConfig();
        }

        // Debuggable builds override the remote choices to sample everything at rate 1.0 with the
        // monitors on.
        if (debuggable) {
            config.open = true;
            config.olympicSample = 1.0f;
            config.sampleType = "all";
            config.sampleTypeList = new ArrayList<>(Arrays.asList("all"));
            config.isOlympicOpen = true;
            config.isMemMonitorOpen = true;
        }

        // The listener keeps userLevel current from message events, and the subscription is made
        // before any monitor starts.
        ServiceLocator.subscribe(MessageEvent.class, new MessageListener2() {
            @Override
            public void onMessage(Message2 messageEvent) {
                handleMessageEvent((MessageEvent) messageEvent);
            }

            private void handleMessageEvent(MessageEvent messageEvent) {
                if (messageEvent == null) {
                    return;
                }
                if (!TextUtils.isEmpty(messageEvent.getMessage())) {
                    userLevel = messageEvent.getMessage();
                } else {
                    userLevel = "";
                }
                HealthLogger.debug(tag, "user level:" + userLevel);
                // Stops statistics only when the level is not listed and all is absent: list [vip]
                // with level normal stops them, while [all] only logs.
                if (!config.sampleTypeList.contains(userLevel)) {
                    if (config.sampleTypeList.contains("all")) {
                        HealthLogger.debug(tag, "sampleType:all" + userLevel);
                    } else {
                        stopHealthStatistics();
                    }
                }
            }
        });

        // The monitors start only when the config is open, and Olympic reporting is gated
        // separately below.
        if (config.open) {
            startMonitors(application, config);
            startPageMonitor(application);
        }

        if (config.isOlympicOpen) {
            enableOlympic(config);
        }
    }

    /**
     * Initializes the performance stack with the passed config, then starts the power and memory
     * monitors by the flags on this.config, which is the same object that start passes in.
     */
    void startMonitors(Application application, PerformanceConfig config) {
        PerformanceInitializer performanceInitializer = new PerformanceInitializer();
        performanceInitializer.init(application, config);
        if (this.config.isPowerMonitorOpen) {
            BackgroundWakeupMonitor.INSTANCE.start();
        }
        if (this.config.isMemMonitorOpen) {
            PageLifecycleHealthMonitor.INSTANCE.start();
            MemoryHealthMonitor.INSTANCE.start();
        }
    }

    void stopHealthStatistics() {
        if (health == null) {
            health = (Health) Doraemon.getArtifact("HEALTH");
        }
        if (health != null) {
            HealthLogger.debug(tag, "stopHealthStatistics:" + userLevel);
            health.stopHealthStatistics();
            PageLifecycleHealthMonitor.INSTANCE.stop();
            MemoryHealthMonitor.INSTANCE.stop();
        }
    }

    private void enableOlympic(PerformanceConfig config) {
        // Fetches the health artifact and enables it with the sample rate and debuggable flag
        // before the report callback is registered.
        Health aheadHealth = (Health) Doraemon.getArtifact("HEALTH");
        Map<String, Object> olympicParams = new HashMap<>(2);
        olympicParams.put("OlympicSample", config.olympicSample);
        olympicParams.put("isDebuggable", debuggable);
        aheadHealth.enableOlympic(olympicParams);
        ErrorListener.getInstance().setReportCallback(new ErrorListener.ReportCallback() {
            @Override
            public void onReport(ViolationInfo violationInfo) {
                if (violationInfo == null) {
                    return;
                }
                if (debuggable) {
                    Log.e("THealth", violationInfo.toString());
                }
                String v = Log.getStackTraceString(violationInfo.getThrowable());
                // Matching is by substring on the stack trace, so main-thread IO from File.exists
                // and similar calls, and GzipSource resource leaks, are dropped before reporting.
                if (TextUtils.equals("HA_MAIN_THREAD_IO", violationInfo.getType())) {
                    if (v.contains("java.io.File.exists") || v.contains("java.io.File.length") || v.contains("android.os.FileUtils.readTextFile") || v.contains("java.io.FileInputStream.<init>")) {
                        return;
                    }
                }
                if (TextUtils.equals("HA_RESOURCE_LEAK", violationInfo.getType())) {
                    if (v.contains("com.android.okhttp.okio.GzipSource.<init>")) {
                        return;
                    }
                }
                // The remaining violations become PERFORMANCE trace events keyed by violation
                // type, with the message as a parameter.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("monitorType", "performance");
                param.put("pExceptionMessage", violationInfo.getMessage());
                TraceLogger2.logEvent("PERFORMANCE", violationInfo.getType(), null, null, param);
            }
        });
    }

    private void startPageMonitor(Application application) {
        ApmLaunchAdapter launchAdapter = new ApmLaunchAdapter();
        launchAdapter.init(application);
    }


    /**
     * Reflects the flag from the first start call and is false before start.
     */
    public boolean isDebuggable() {
        return debuggable;
    }
}
