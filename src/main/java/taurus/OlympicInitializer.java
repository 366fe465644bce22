/*
 * Runnable that boots the monitoring setup for an Application: it stores the context, loads saved
 * config from SharedPreferences into ConfigHelper, starts the ANR analyzer, then on API 23 and up
 * rolls a sample to decide whether to enable performance policies, thread and VM policies, error
 * handlers and, when a marker file exists, the Looper hook. The params map supplies isDebuggable
 * and appVersion, read through getParam with defaults. Preferences are loaded first so that every
 * ConfigHelper lookup made afterwards can see the persisted keys.
 */
package taurus;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OlympicInitializer implements Runnable {

    private static final String TAG = "OlympicLauncher";
    private final Application application;
    private final Map<String, Object> params;

    /**
     * Both arguments are required; a null fails fast here rather than later inside run().
     */
    public OlympicInitializer(Application application, Map<String, Object> params) {
        if (application == null || params == null) {
            throw new IllegalArgumentException("application or params must not null!");
        }
        this.application = application;
        this.params = params;

    }

    @Override
    public void run() {
        AppContextHolder2.getInstance().init(application);

        loadPreferences();
        startAnrAnalyzer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e(TAG, "Init Start");
            if (shouldInitialize()) {
                reportDebugInfo();
                initPerformance();
                registerHandlers();
                startLooperHook();
                Log.e(TAG, "Init Success");
            }
        }
    }

    private void startAnrAnalyzer() {
        // add anranalyzer
        if (ConfigHelper.getBoolean("ANRAnalyzer", true)) {
            new AnrAnalyzer().execute();
        }
    }

    /**
     * 标记文件存在时启动Looper hook
     */
    private void startLooperHook() {
        final String filePath = "/data/local/tmp/.olympic_message_looper_hook";
        File file = new File(filePath);
        if (file.exists()) {
            new MessageLooperHook().execute();
        }
    }

    private void loadPreferences() {
        SharedPreferences preferences = application.getSharedPreferences("olympic", 0);
        try {
            Map<String, ?> all = preferences.getAll();
            ConfigHelper.update((Map) all);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    private boolean shouldInitialize() {
        // 根据采样率决定是否初始化
        Random random = new Random();
        float _sample = computeSampleRate();
        LogUtils.error(TAG, _sample);
        // A stored OlympicSample value, when present, replaces the computed rate; nextFloat is in
        // [0,1), so a rate of 1 always passes and 0 never does.
        float sample = ConfigHelper.getFloat("OlympicSample", _sample);

        return random.nextFloat() < sample;
    }

    private float computeSampleRate() {
        // debug版本采样率为1
        if (getParam("isDebuggable", false) && DebugChecker.isAppDebuggable()) {
            return 1.0f;
        }

        // 版本号 1.2.3.4 4为小版本号
        String appVersion = getParam("appVersion", "1.0.0.0");
        String[] splits = appVersion.split("\\.");
        if (splits.length > 3) {
            if (splits[3].length() > 3) {
                // 小版本号长度大于3时采样率为1
                return 1f;
            }
        } else {
            // release版采样率默认为0
            return ConfigHelper.getFloat("Release", 0.0f);
        }

        return ConfigHelper.getFloat("GrayScaleExperiment", 0.005f);
    }

    private void reportDebugInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Stored as the string "true" or "false" by concatenating with "".
        params.put("isDebuggable", getParam("isDebuggable", false) + "");

        ConfigHelper.update(params);

        LogUtils.setEnabled(DebugChecker.isDebuggable());
    }

    private void initPerformance() {
        if (ConfigHelper.getBoolean("Performance", true)) {
            PerfCompat.enable(new PerfCompat.PerfConfig.PerfConfigBuilder().enableAll().build());
        }

        // 主线程初始化ThreadPolicy，子线程需要post主线程做
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ThreadPolicyCompat.apply(new ThreadPolicyCompat.ThreadPolicyWrapper.ThreadPolicyBuilder().detectAll().build());
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ThreadPolicyCompat.apply(new ThreadPolicyCompat.ThreadPolicyWrapper.ThreadPolicyBuilder().detectAll().build());
                }
            });
        }

        VmPolicyCompat.VmPolicyWrapper.VmPolicyBuilder builder = new VmPolicyCompat.VmPolicyWrapper.VmPolicyBuilder();
        builder.detectNonSdkApiUsage()
                .detectContentUriWithoutPermission()
                .detectLeakedClosableObjects()
                .detectLeakedRegistrationObjects()
                .detectLeakedSqlLiteObjects();
        VmPolicyCompat.apply(builder.build());

    }

    private void registerHandlers() {
        ErrorListener.getInstance().attach(AppContextHolder2.getInstance().getContext());
        ErrorListener.getInstance().attach(new ExceptionReporter());
    }

    /**
     * Unchecked cast: a value of a different type than defaultValue fails only where the caller
     * uses it, e.g. a String stored under isDebuggable throws ClassCastException in the boolean
     * test.
     */
    private <T> T getParam(String key, T defaultValue) {
        Object value = params.get(key);
        if (value != null) {
            return (T) value;
        }
        return defaultValue;
    }

}
