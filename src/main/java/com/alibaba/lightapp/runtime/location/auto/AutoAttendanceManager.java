/*
 * Automatic attendance (checking in by location when the app comes to the front). Keeps the fast configs the
 * smart-work module hands in ("sw_attendance_loc_config", "sw_attendance_apps_config") in the preference
 * file "auto_attendance" and drops them at logout.
 *
 * registerAppStateListener starts it (start) each time the app comes to the front, as startAutoAttendance does,
 * and notes when the app last went to the background (lastBackgroundBootTime, elapsed realtime).
 * The OA check-in tasks and the location check-in itself come from an attendance service that is not in the
 * tree: fetchOACheckInTaskFromServer gets no task and start has none to run; both only record that in the
 * attendance trace.
 */
package com.alibaba.lightapp.runtime.location.auto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.AppContext2;

public class AutoAttendanceManager {

    public static final String TAG = "AutoAttendanceManager";

    private static final String PREF_NAME = "auto_attendance";

    private static final AutoAttendanceManager INSTANCE = new AutoAttendanceManager();

    private APPStateListener mAppStateListener;

    private volatile long lastBackgroundBootTime;

    public static AutoAttendanceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerAppStateListener() {
        if (mAppStateListener != null) {
            return;
        }
        Object artifact = Doraemon.getArtifact("LIFECYCLE");
        if (!(artifact instanceof LifecycleMonitor)) {
            return;
        }
        mAppStateListener = new APPStateListener() {
            @Override
            public void onEnterForeground() {
                start();
            }

            @Override
            public void onEnterBackground() {
                lastBackgroundBootTime = SystemClock.elapsedRealtime();
            }
        };
        ((LifecycleMonitor) artifact).registerAppStateListener(mAppStateListener);
    }

    /** When the app last went to the background (elapsed realtime); 0 while it has not. */
    public long getLastBackgroundBootTime() {
        return lastBackgroundBootTime;
    }

    public void fetchOACheckInTaskFromServer() {
        RuntimeTrace.trace("attendance", TAG, "fetchOACheckInTaskFromServer: attendance service not available");
    }

    public void start() {
        RuntimeTrace.trace("attendance", TAG, "start: no OA check-in task");
    }

    public void saveFastConfig(String key, String data) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null && key != null) {
            preferences.edit().putString(key, data).apply();
        }
    }

    public void clear() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }

    private SharedPreferences getPreferences() {
        Context context = AppContext2.getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
