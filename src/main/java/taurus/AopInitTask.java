/*
 * Startup task that sets up the security AOP SDK in processes whose name has no colon, unless
 * remote config turns it off. When the config allows it, execute builds an AopInitConfig with
 * config fetching off, an initial sample rate of 0 and snapshot reporting off. It then initializes
 * AopEntry with the application and installs an AopDelegate.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wireless.security.aopsdk.AopEntry;
import com.alibaba.wireless.security.aopsdk.AopInitConfig;
import com.alibaba.wireless.security.aopsdk.AopManager;

public class AopInitTask extends AlphaTask {
    private static final String taskName = "SecAopInitTask";

    public AopInitTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // 配置 dg_aop_disable 为 true 时不初始化 aop
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        // A missing ConfigService, or an absent key (default false), counts as not disabled, so
        // init goes ahead.
        if (configService != null && configService.getBooleanConfig("app_config", "dg_aop_disable", false)) {
            Logger8.info("TaurusHome", taskName, "aop disable");
            return;
        }
        try {
            AopInitConfig.Builder builder = new AopInitConfig.Builder();
            builder.setFetchConfig(false);
            builder.setInitialSampleRate(0);
            builder.reportSnapshot(false);
            AopEntry.init(AppContext2.getApplication(), builder.build());
            // The delegate is set only after AopEntry.init returns normally; an Exception from
            // either step is logged and nothing else happens.
            AopManager.getInstance().setDelegate(new AopDelegate());
        } catch (Exception e) {
            Logger8.error("TaurusHome", taskName, "secaop init fail: " + e.getMessage());
        }
    }
}
