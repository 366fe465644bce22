/*
 * Configures EntranceGuard in the main process. It installs the permission delegate, then builds
 * an EntranceGuardConfig that reads config values from ConfigService and crash interceptors from
 * the crash bandages. It routes logs to Logger8 and privacy and crash reports to metric tags, sets
 * the privacy-compliance and debug flags, and initializes with the application context.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.crashbandage.CrashBandageInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EntranceGuardLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "EntranceGuard";

    public EntranceGuardLaunchTask() {
        super(LAUNCH_TASK_NAME, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The permission delegate is installed before init receives the config.
        EntranceGuard.getInstance().installPermissionDelegate();
        EntranceGuardConfig.Builder builder = new EntranceGuardConfig.Builder()
                .setConfigProvider(new ConfigProvider() {
                    @Override
                    public String getString(String key, String defaultValue) {
                        // The service is looked up on every call, so keys read before
                        // ConfigService is registered return defaultValue.
                        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
                        if (configService != null) {
                            return configService.getStringConfig(key, defaultValue);
                        }
                        return defaultValue;
                    }
                })
                .setCrashInterceptors(createCrashFilters())
                .setLogger(new Logger11() {
                    @Override
                    public void info(String tag, String msg, String errCode) {
                        Logger8.info(tag, msg, errCode);
                    }

                    @Override
                    public void warn(String tag, String msg, String errCode) {
                        Logger8.warn(tag, msg, errCode);
                    }

                    @Override
                    public void error(String tag, String msg, String errCode) {
                        Logger8.error(tag, msg, errCode);
                    }

                    @Override
                    public void error(String tag, String msg, String errCode, Throwable ex) {
                        Logger8.error(tag, msg, errCode, ex);
                    }
                })
                .setReportCallback(new ReportCallback() {
                    @Override
                    public void onReport(Map<String, String> data) {
                        // Privacy reports and crash reports go to separate metric tags under
                        // "App".
                        TraceLogger2.logMetricTag("App", "ExtPrivacyMonitor", data);
                    }

                    @Override
                    public void onCrash(Map<String, String> data) {
                        TraceLogger2.logMetricTag("App", "ExtCrashMonitor", data);
                    }
                })
                .setPrivacyComplianceEnabled(AppConfigSwitches.isPrivacyComplianceEnabled())
                .setDebug(AppGlobals.isDebug());
        EntranceGuard.getInstance().init(AppGlobals.getContext(), builder.build());
    }

    private List<CrashInterceptor> createCrashFilters() {
        // Adapts each crash bandage one to one into a CrashInterceptor: matches delegates to the
        // bandage's matcher, and onIntercepted applies the bandage. An empty bandage list gives an
        // empty interceptor list.
        final List<CrashBandageInitializer.Bandage> initializers = CrashBandageInitializer.getBandages();
        final List<CrashInterceptor> interceptors = new ArrayList<>(initializers.size());
        for (final CrashBandageInitializer.Bandage initializer : initializers) {
            interceptors.add(new CrashInterceptor() {
                @Override
                public boolean matches(String threadName, String message, List<StackTraceElement> stacks) {
                    return initializer.matches(threadName, message, stacks);
                }

                @Override
                public void onIntercepted() {
                    initializer.apply();
                }
            });
        }
        return interceptors;
    }

}
