/*
 * Static entry point that registers the device and strategy managers with EmmModuleManager,
 * installs hooks and applies policy to every activity of the application. getDeviceManager and
 * getStategyManager read whatever EmmModuleManager holds, which init sets. An activity lifecycle
 * callback keeps EmmActivityManagerUtil's stack, current activity and background flag up to date.
 * It adds FLAG_SECURE on resume when policy requires it, and runs SecureFlagMonitor only while the
 * page named by sNeedCheckPage is in front.
 */
package com.jaltatix.emm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.jaltatix.emm.EmmDeviceManager;
import com.jaltatix.emm.RootDetector;
import com.jaltatix.emm.StrategyManager;
import com.jaltatix.emm.base.EmmModuleManager;
import com.jaltatix.emm.base.iface.IEmmDeviceManager;
import com.jaltatix.emm.base.iface.IEmmStategyManager;
import com.jaltatix.emm.base.util.EmmActivityManagerUtil;
import com.jaltatix.emm.base.util.SecureFlagMonitor;
import com.jaltatix.emm.hook.JaltaTixHook;
import com.jaltatix.emm.log.EmmLogCallback;
import com.jaltatix.emm.log.EmmLogUtils;
import com.zenraria.SXSecurityGuard;

public class EmmSDK {

    /**
     * Created once when the class loads, so every init call registers these same instances.
     */
    private static EmmDeviceManager sMdmManager = new EmmDeviceManager();
    private static StrategyManager sStategyManager = new StrategyManager();
    /**
     * volatile so that isInit called on another thread sees the value written at the end of init.
     */
    private static volatile boolean sIsInit = false;

    /**
     * Compared with getSimpleName, so an activity class named HomeActivity in any package matches.
     */
    private static final String sNeedCheckPage = "HomeActivity";

    public static void init(Application application, EmmLogCallback logCallback) {
        // Set before the first log line so the callback also receives the init messages. The
        // managers registered here are registered again by init(Application), which sets the same
        // instances.
        EmmLogUtils.setLogCallback(logCallback);
        EmmLogUtils.i("EmmSDK", "init");
        EmmModuleManager.getInstance().setEmmDeviceManager(sMdmManager);
        EmmModuleManager.getInstance().setEmmStategyManager(sStategyManager);
        init(application);
    }

    /**
     * SDK的初始化工作，可以在Application或者启动页初始化时调用
     */
    public static void init(Application context) {
        EmmLogUtils.e("EmmSDK", "2026-01-22更新数犀SDK+拦截activity函数调整（com.example.clientapp）");
        RootDetector.appContext = context;
        // Runs before the lifecycle callback is registered, so activities created before init
        // never enter EmmActivityManagerUtil's stack.
        JaltaTixHook.getInstance().initHook(context);
        EmmModuleManager.getInstance().setEmmDeviceManager(sMdmManager);
        EmmModuleManager.getInstance().setEmmStategyManager(sStategyManager);

        EmmLogUtils.e("EmmSDK", "registerActivityLifecycleCallbacks success");
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Number of started but not yet stopped activities; only the lifecycle callbacks
            // change it.
            public int count = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                EmmActivityManagerUtil.getInstance().pushActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                EmmActivityManagerUtil.getInstance().popActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                EmmActivityManagerUtil.getInstance().setCurrentActivity(null);
                // Stopping on pause and starting on resume keeps the monitor running only while
                // HomeActivity is in the foreground.
                if (activity.getClass().getSimpleName().equals(sNeedCheckPage)) {
                    SecureFlagMonitor.stop();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                EmmActivityManagerUtil.getInstance().setCurrentActivity(activity);
                // A null login status is treated like a screenshot ban, so screens stay secure
                // until a login status exists. The flag is only ever added here, so an activity
                // keeps it even after the policy changes.
                if (getStategyManager().getLoginStatus(context) == null) {
                    EmmLogUtils.e("EmmSDK", activity.getClass().getSimpleName() + " onActivityResumed add FLAG_SECURE getLoginStatus==null");
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else if (!getDeviceManager().isScreenShotEnable()) {//截屏禁止
                    EmmLogUtils.e("EmmSDK", activity.getClass().getSimpleName() + " onActivityResumed add FLAG_SECURE");
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                if (activity.getClass().getSimpleName().equals(sNeedCheckPage)) {
                    SecureFlagMonitor.start(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                EmmLogUtils.e("EmmSDK", "onActivityStarted:97 activity : " + activity.getClass().getSimpleName());
                count++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                EmmLogUtils.e("EMMSDK", "ClipboardHook onActivityStopped");
                // Example: one started activity gives a count of 1, and stopping it gives 0, which
                // marks the app as backgrounded. Moving between two activities keeps the count
                // above zero, because the next activity starts before the previous one stops.
                count--;
                if (count <= 0) {
                    EmmActivityManagerUtil.getInstance().setBackground(true);
                }
            }
        });

        // Set after the callback is registered but before checkNeedControl, so isInit already
        // reports true while the hardware policy is applied.
        sIsInit = true;

        checkNeedControl();
        EmmLogUtils.i("EmmSDK", "init success");

    }

    private static boolean checkIsOppoRom() {
        return Build.BRAND.toLowerCase().contains("oppo");
    }

    /**
     * Applies the current policy to hardware once, at init. Each of camera, microphone and
     * Bluetooth that policy forbids is switched off, and allowed ones are left as they are.
     */
    private static void checkNeedControl() {
        if (!getDeviceManager().isCameraEnable()) {//禁用摄像头
            getDeviceManager().enableCamera(false);
        }
        if (!getDeviceManager().isMicEnable()) {//禁用麦克风
            getDeviceManager().enableMic(false);
        }
        if (!getDeviceManager().isBluetoothEnable()) {//禁用蓝牙
            getDeviceManager().enableBluetooth(false);
        }
    }

    /**
     * 获取设备管理模块
     */
    public static IEmmDeviceManager getDeviceManager() {
        return EmmModuleManager.getInstance().getEmmDeviceManager();
    }

    /**
     * 获取策略模块
     */
    public static IEmmStategyManager getStategyManager() {
        return EmmModuleManager.getInstance().getEmmStategyManager();
    }

    public static boolean eraseAppData() {
        return true;
    }

    public static boolean eraseAppDataAndDestroyKey() {
        return true;
    }

    public static void initEnv(Context context) {
        // The filter copies every SXSecurityGuard message to Logcat under its own tag and returns
        // false for all of them. The initEnv result is only logged, not returned.
        SXSecurityGuard.setLogFilter(new SXSecurityGuard.LogFilter() {
            @Override
            public boolean isLoggable(int priority, String tag, String message) {
                Log.i("EMMLOG", "tag:" + tag + " msg:" + message);
                return false;
            }
        });
        final int result = SXSecurityGuard.initEnv(context);
        EmmLogUtils.i("EmmSDK", "SXSecurityGuard initEnv:" + result);
    }

    public static boolean isInit() {
        return sIsInit;
    }
}
