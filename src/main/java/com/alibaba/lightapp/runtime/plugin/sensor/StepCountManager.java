/*
 * Counts the user's steps of the day with the device's step counter sensor while step counting is
 * switched on (the "health_step_count" switch, kept in the preference pref_key_step_config_status).
 * The sensor reports the steps since boot; the first reading of a day is kept as that day's
 * baseline, so today's steps are the reading minus the baseline (a reboot, which restarts the
 * sensor count, starts a new baseline). Today's count and its day are kept in preferences. In the
 * foreground readings come at once; in the background the sensor may batch them, and each switch
 * flushes what it holds.
 */
package com.alibaba.lightapp.runtime.plugin.sensor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import taurus.AppContextHolder;
import taurus.PreferenceStore;

public class StepCountManager implements SensorEventListener {

    static final String PREF_SWITCH = "pref_key_step_config_status";
    static final String PREF_DAY = "pref_key_step_day";
    static final String PREF_BASELINE = "pref_key_step_baseline";
    static final String PREF_TODAY = "pref_key_step_today";
    private static final int BACKGROUND_LATENCY_US = 60 * 1000 * 1000;

    private static volatile StepCountManager sInstance;

    private final Context mContext;
    private final SensorManager mSensorManager;
    private boolean mStarted;

    public static StepCountManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StepCountManager.class) {
                if (sInstance == null) {
                    sInstance = new StepCountManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private StepCountManager(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static boolean isSwitchOpened() {
        Context context = AppContextHolder.getInstance().getContext();
        return context != null && PreferenceStore.getBoolean(context, PREF_SWITCH, true);
    }

    public static boolean isSupportStepCount(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
            && sm != null && sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    /** True when counting runs (already or now). */
    public synchronized boolean startStepCount() {
        if (mStarted) {
            return true;
        }
        mStarted = register(0);
        RuntimeTrace.trace("step", "stepcount", "start " + mStarted);
        return mStarted;
    }

    public synchronized void stopStepCount() {
        if (mStarted && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mStarted = false;
    }

    public synchronized boolean isStepCountingStarted() {
        return mStarted;
    }

    /** Delivers the readings the sensor holds; in the background later readings may be batched. */
    public synchronized void flushSensor(boolean foreground) {
        if (!mStarted || mSensorManager == null) {
            return;
        }
        mSensorManager.flush(this);
        mSensorManager.unregisterListener(this);
        mStarted = register(foreground ? 0 : BACKGROUND_LATENCY_US);
    }

    private boolean register(int maxLatencyUs) {
        if (mSensorManager == null) {
            return false;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        return sensor != null
            && mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL, maxLatencyUs);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_STEP_COUNTER
            || event.values == null || event.values.length == 0) {
            return;
        }
        record((long) event.values[0], today());
    }

    /** Keeps today's steps for a reading of the since-boot counter. */
    synchronized long record(long sinceBoot, String day) {
        String savedDay = PreferenceStore.getString(mContext, PREF_DAY, "");
        long baseline = PreferenceStore.getLong(mContext, PREF_BASELINE, Long.MIN_VALUE);
        long before = day.equals(savedDay) ? PreferenceStore.getLong(mContext, PREF_TODAY, 0L) : 0L;
        if (!day.equals(savedDay) || baseline == Long.MIN_VALUE || sinceBoot - baseline < before) {
            baseline = sinceBoot - before;
            PreferenceStore.putString(mContext, PREF_DAY, day);
            PreferenceStore.putLong(mContext, PREF_BASELINE, baseline);
        }
        long steps = Math.max(0L, sinceBoot - baseline);
        PreferenceStore.putLong(mContext, PREF_TODAY, steps);
        return steps;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
