/*
 * Holds the process-wide configuration for the guard and wires its parts together at startup. init
 * validates its arguments, stores the logger, interceptors, debug flag and config provider from
 * EntranceGuardConfig, and optionally starts the AOP module. It then installs CrashHandler as the
 * default uncaught-exception handler. The other classes read this state back through getInstance()
 * getters, so they see null or default values until init has run. The permission delegate is
 * installed separately, only when installPermissionDelegate is called.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.taurus.android.entranceguard.TaurusPackageNameHolder;
import com.alibaba.taurus.android.entranceguard.privacy.PermissionRequestDelegate;
import com.alibaba.taurus.android.entranceguard.privacy.PrivacyInfoCollector;
import com.alibaba.wireless.security.aopsdk.AopBridgeDelegate;
import com.alibaba.wireless.security.aopsdk.AopEntry;
import com.alibaba.wireless.security.aopsdk.AopInitConfig;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntranceGuard {
    private GuardLogger logger;
    private List<CrashInterceptor> interceptors;
    private boolean debug;
    private ReportCallback reportCallback;
    private ConfigProvider configProvider;

    private TaurusPackageNameHolder packageHolder;

    private Application application;

    /**
     * Created eagerly with the singleton. BundleLookup keeps no state of its own and reads the
     * package holder on every lookup.
     */
    private BundleLookup bundleLookup = new BundleLookup();

    /**
     * The nested holder class is initialised on first access, so the instance is created lazily
     * and JVM class initialisation makes that creation thread-safe.
     */
    public static EntranceGuard getInstance() {
        return EntranceGuard.SingletonHolder.INSTANCE;
    }

    private EntranceGuard () {}

    /**
     * init does not call this, so the caller must invoke it to route ActivityCompat permission
     * requests through PermissionRequestDelegate.
     */
    public void installPermissionDelegate() {
        ActivityCompat.setPermissionCompatDelegate(new PermissionRequestDelegate());
    }

    public void init(Context context, EntranceGuardConfig guardConfig) {
        // A new holder is created on every call, before the arguments are checked, so a failed or
        // repeated init still replaces the previous holder.
        this.packageHolder = new TaurusPackageNameHolder();
        if (context == null || guardConfig == null) {
            throw new IllegalArgumentException("illegal arguments: context or config is null!");
        }
        // Storing the Application context rather than an Activity context keeps it valid for
        // PrefStore, which later opens SharedPreferences from it.
        if (context instanceof Application) {
            this.application = (Application) context;
        } else {
            this.application = (Application) context.getApplicationContext();
        }
        this.logger = guardConfig.getLogger();
        this.interceptors = guardConfig.getInterceptors();
        this.debug = guardConfig.isDebug();
        this.configProvider = guardConfig.getConfigProvider();
        this.reportCallback = guardConfig.getReportCallback();

        // init aop module if enabled
        if (guardConfig.isAopEnabled()) {
            initAop(context);
        }

        // This runs last because the CrashHandler constructor immediately reports any stored
        // crash. That needs the application for PrefStore and the report callback stored above.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    private void initAop(Context context) {
        PrivacyInfoCollector.a(true);
        // The activity tracker feeds the collector the page in front and the foreground state.
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        AopInitConfig.Builder aopConfigBuilder = new AopInitConfig.Builder();
        aopConfigBuilder.setDebug(this.debug);
        // Remote config fetching and snapshot reporting are turned off, so the strategy config
        // comes only from the provider value pushed below.
        aopConfigBuilder.setFetchConfig(false);
        aopConfigBuilder.setInitialSampleRate(1000);
        aopConfigBuilder.reportSnapshot(false);
        AopEntry.init((Application) context.getApplicationContext(), aopConfigBuilder.build());

        // A non-empty value from the config provider is fed to ConfigManager under
        // "strategy_control_config_android". When the provider is missing or returns "", only an
        // error is logged.
        String grayConfig = PrivacyConfig.getPrivacyMonitorConfig();
        if (!TextUtils.isEmpty(grayConfig)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("strategy_control_config_android", grayConfig);
            ConfigManager.getInstance().onConfigChanged(map);
        } else {
            EntranceLog.error("SecAop_DEBUG", "empty gray config");
        }

        final AopBridgeDelegate delegate = new AopReporter();
        AopManager.getInstance().setDelegate(delegate);
        // forceEnable runs only when the provider returns a string that Boolean.parseBoolean
        // accepts as true.
        if (PrivacyConfig.isPrivacyMonitorEnabled()) {
            ConfigManager.getInstance().forceEnable();
        }
    }

    public TaurusPackageNameHolder getPackageNameHolder() {
        return this.packageHolder;
    }

    public GuardLogger getLogger() {
        return logger;
    }

    public List<CrashInterceptor> getInterceptors() {
        return interceptors;
    }

    public boolean isDebug() {
        return debug;
    }

    public ReportCallback getReportCallback() {
        return reportCallback;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public Application getApplication() {
        return application;
    }

    public BundleLookup getBundleLookup() {
        return bundleLookup;
    }

    static class SingletonHolder {
        private static final EntranceGuard INSTANCE = new EntranceGuard();

        private SingletonHolder() {}
    }
}
