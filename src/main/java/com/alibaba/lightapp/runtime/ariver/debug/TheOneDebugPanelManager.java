/*
 * Shake-to-debug for mini-app pages in debug and gray builds: while a mini-app activity is
 * registered, shaking the phone opens a debug panel listing the app's start parameters (app id,
 * page, versions, debug flags). Release builds register nothing.
 */
package com.alibaba.lightapp.runtime.ariver.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

public final class TheOneDebugPanelManager {

    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    private static final long SHAKE_INTERVAL_MS = 1500L;

    private static final TheOneDebugPanelManager INSTANCE = new TheOneDebugPanelManager();

    private final Map<Activity, SensorEventListener> mListeners = new WeakHashMap<>();

    private TheOneDebugPanelManager() {
    }

    public static TheOneDebugPanelManager getInstance() {
        return INSTANCE;
    }

    public void registerShakeListener(final Activity activity) {
        if (activity == null || !MiniAppUtil.isDebugOrRcRunningMode() || mListeners.containsKey(activity)) {
            return;
        }
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer == null) {
            return;
        }
        SensorEventListener listener = new SensorEventListener() {
            private long mLastShake;

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
                long now = SystemClock.elapsedRealtime();
                if (acceleration > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL_MS) {
                    mLastShake = now;
                    showDebugPanel(activity);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        mListeners.put(activity, listener);
    }

    public void unregisterShakeListener(Activity activity) {
        SensorEventListener listener = activity != null ? mListeners.remove(activity) : null;
        if (listener == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    private static void showDebugPanel(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        Bundle params = MiniAppUtil.getAriverStartParams(activity);
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                text.append(key).append(" = ").append(params.get(key)).append('\n');
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.mini_app_debug_panel_title)
                .setMessage(text.length() > 0 ? text.toString() : activity.getString(R.string.mini_app_debug_panel_empty))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
