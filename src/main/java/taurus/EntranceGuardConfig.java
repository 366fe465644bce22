/*
 * Settings that EntranceGuard.init takes, built with EntranceGuardConfig.Builder: the config
 * provider, the crash interceptors, the app's logger (seen by the guard as a GuardLogger whose
 * lines go to it under "tag.subTag"), the report callback, whether privacy compliance monitoring
 * (the AOP module) runs, and the debug flag.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class EntranceGuardConfig {
    private ConfigProvider configProvider;
    private List<CrashInterceptor> interceptors = new ArrayList<>();
    private GuardLogger logger;
    private ReportCallback reportCallback;
    private boolean aopEnabled;
    private boolean debug;

    private EntranceGuardConfig() {
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public List<CrashInterceptor> getInterceptors() {
        return interceptors;
    }

    public GuardLogger getLogger() {
        return logger;
    }

    public ReportCallback getReportCallback() {
        return reportCallback;
    }

    public boolean isAopEnabled() {
        return aopEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final EntranceGuardConfig config = new EntranceGuardConfig();

        public Builder setConfigProvider(ConfigProvider configProvider) {
            config.configProvider = configProvider;
            return this;
        }

        public Builder setCrashInterceptors(List<CrashInterceptor> interceptors) {
            config.interceptors = interceptors == null ? new ArrayList<CrashInterceptor>() : interceptors;
            return this;
        }

        public Builder setLogger(final Logger11 appLogger) {
            config.logger = appLogger == null ? null : new GuardLogger() {
                @Override
                public void debug(String tag, String subTag, String msg) {
                    appLogger.info(tag + "." + subTag, msg, null);
                }

                @Override
                public void info(String tag, String subTag, String msg) {
                    appLogger.info(tag + "." + subTag, msg, null);
                }

                @Override
                public void error(String tag, String subTag, String msg) {
                    appLogger.error(tag + "." + subTag, msg, null);
                }

                @Override
                public void exception(String tag, String subTag, String msg, Throwable e) {
                    appLogger.error(tag + "." + subTag, msg, null, e);
                }
            };
            return this;
        }

        public Builder setReportCallback(ReportCallback reportCallback) {
            config.reportCallback = reportCallback;
            return this;
        }

        public Builder setPrivacyComplianceEnabled(boolean enabled) {
            config.aopEnabled = enabled;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public EntranceGuardConfig build() {
            return config;
        }
    }
}
