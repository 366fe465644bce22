/*
 * Turns the proximity-based screen-off behaviour on and off during a call. If the sensor is not
 * yet known to work, enable registers a listener and waits for the first non-zero reading before
 * doing the real enabling; otherwise it enables at once. While enabled, a repeating task may log
 * changes in display state every 1500 ms. init must run first, since every path uses the stored
 * context.
 */
package taurus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.StringUtils;

import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ProximityController {

    private static final String TAG = "ProximityController";

    private static final long DISPLAY_POLL_DELAY_MS = 1500L;

    private static final int INVALID_STATE = -1;

    Context context;
    boolean enabled;
    boolean sensorReady;

    /**
     * sensorReady starts true only when the duplicate removal flag is off; in that case enable
     * never waits for the sensor.
     */
    public void init(Context context) {
        this.context = context;

        if (!ConferenceFeatureFlags.isPhoneNumberDuplicateRemoval()) {
            sensorReady = true;
        }
    }

    /**
     * Calls made while already enabled are ignored. The flag is set before any work, so a later
     * sensor reading sees it.
     */
    public void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        if (sensorReady) {
            enableInternal();
        } else {
            registerSensor();
        }
    }

    private void enableInternal() {
        DDLog.d(TAG, "enable proximity off screen internal");
        ProximityScreenHelper.enable(context);
        startDisplayPolling();
    }

    /**
     * Disabling always unregisters the listener, turns off the screen helper and stops polling,
     * even if enableInternal never ran.
     */
    public void disable() {
        if (!enabled) {
            return;
        }
        enabled = false;
        unregisterSensor();
        DDLog.d(TAG, "disable proximity off screen internal");
        ProximityScreenHelper.disable(context);
        stopDisplayPolling();
    }

    public void release() {
        disable();
    }

    /**
     * Elapsed-time stamp of the last logged reading, so readings are logged at most once every
     * 2000 ms.
     */
    private long lastLogTime;

    class ProximitySensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null || event.values == null) {
                return;
            }
            // The first non-zero value counts as proof that the sensor delivers data; zero
            // readings keep waiting.
            if (event != null && event.values != null && event.values.length > 0 && event.values[0] != 0) {
                // The switch to ready happens only once. After it, the listener is dropped unless
                // the continue flag keeps it receiving readings.
                if (!sensorReady) {
                    DDLog.d(TAG, "proximity sensor ready");
                    sensorReady = true;
                    if (enabled) {
                        enableInternal();
                        if (!ConferenceFeatureFlags.isProximitySensorContinue()) {
                            unregisterSensor();
                        }
                    }
                }
            }
            long currTime = SystemClock.elapsedRealtime();
            if (currTime - lastLogTime > 2000) {
                DDLog.d(TAG, "Proximity sensor value: " + Arrays.toString(event.values));
                lastLogTime = currTime;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * The last display state seen by the poller. INVALID_STATE makes the first poll always log a
     * change.
     */
    int displayState = INVALID_STATE;

    private ScheduledFuture displayPoll;

    /**
     * Any error is logged and swallowed, so each scheduled run returns normally.
     */
    private Runnable displayStateChecker = new Runnable() {
        @Override
        public void run() {
            try {
                int newState = DisplayUtils2.getDisplayState(AppContextHolder.getInstance().getContext());
                if (newState != displayState) {
                    DDLog.d(TAG, StringUtils.getAppendString("display state changed from  ", String.valueOf(displayState), " to ", String.valueOf(newState)));
                    displayState = newState;
                }
            } catch (Throwable e) {
                DDLog.d(TAG, "print display state failed " + e.getMessage());
            }
        }
    };

    private void startDisplayPolling() {
        if (!ConferenceFeatureFlags.isCheckDisplayStateEnabled()) {
            return;
        }
        // A non-null future means a poll is already running, and then nothing happens. Otherwise
        // the state is reset so the new run logs its first reading.
        if (displayPoll == null) {
            displayState = INVALID_STATE;
            displayPoll = ThreadDispatcher.scheduleRepeating(displayStateChecker, 0L, DISPLAY_POLL_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void stopDisplayPolling() {
        ScheduledFuture tmpDisplayPoll = displayPoll;
        if (tmpDisplayPoll != null) {
            tmpDisplayPoll.cancel(false);

            displayPoll = null;
        }
    }

    /**
     * Set when registration is attempted and cleared on unregister, which keeps the listener from
     * being registered twice.
     */
    SensorEventListener sensorListener;

    void registerSensor() {
        if (sensorListener != null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager nothing is registered: enabled stays true, but the screen
        // helper is never turned on.
        if (sensorManager == null) {
            return;
        }
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorListener = new ProximitySensorListener();
        try {
            sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }
    }

    void unregisterSensor() {
        if (sensorListener == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        try {
            sensorManager.unregisterListener(sensorListener, proximitySensor);
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }
        // This is cleared even if unregistering threw, so a later enable can register again.
        sensorListener = null;
    }
}
