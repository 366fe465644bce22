/*
 * Polls one activity's window every 500 ms on a shared handler and sets FLAG_SECURE again whenever
 * it has been cleared while the device manager reports screenshots as not enabled. start begins
 * the loop for one activity and stop ends it. All state is static, so only one activity is watched
 * at a time.
 */
package com.jaltatix.emm.base.util;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager;

import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;

public class SecureFlagMonitor {

    private static final String TAG = "SecureFlagMonitor";
    /**
     * Built without a Looper argument, so it uses the Looper of the thread that first loads this
     * class.
     */
    private static final Handler handler = new Handler();
    private static Runnable secureCheckRunnable;

    private static boolean isMonitoring = false;
    private static Activity currentActivity;

    /**
     * Ignored while monitoring is already running, so moving to another activity requires calling
     * stop first.
     */
    public static void start(Activity activity) {
        if (isMonitoring || activity == null) {
            return;
        }

        currentActivity = activity;
        isMonitoring = true;

        secureCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Rechecked on every run so that a run already dequeued when stop was called exits
                // without posting itself again.
                if (!isMonitoring || currentActivity == null) {
                    return;
                }

                // 检查FLAG_SECURE是否被设置
                int flags = currentActivity.getWindow().getAttributes().flags;
                if ((flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                    // 动态重新设置FLAG_SECURE
                    if (!EmmSDK.getDeviceManager().isScreenShotEnable()) {
                        currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        EmmLogUtils.e(TAG, "run: addFlags FLAG_SECURE " + currentActivity.getClass().getSimpleName());

                    }
                }

                // 继续循环执行，检查间隔500ms
                handler.postDelayed(this, 500);
            }
        };

        // 开始检查
        handler.post(secureCheckRunnable);
    }

    public static void stop() {
        isMonitoring = false;
        handler.removeCallbacks(secureCheckRunnable);
        currentActivity = null;
    }
}
