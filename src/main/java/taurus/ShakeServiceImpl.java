package taurus;

import android.app.Activity;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the startWatchShake and stopWatchShake JS APIs. startWatch reads the sensitivity,
 * frequency and delay settings and registers a sensor listener through ShakeSensorManager.
 * onSensorChanged compares successive readings and fires "onShake" to the web container, then
 * vibrates. An application lifecycle listener stops sensing when any activity pauses and restarts
 * it when the watched activity resumes, while watching is true.
 */
public class ShakeServiceImpl implements SensorEventListener, JsApiHandler {

    private static final String TAG = "ShakeServiceImpl";

    private static final String START_WATCH_ACTION = "startWatchShake";
    private static final String STOP_WATCH_ACTION = "stopWatchShake";

    private static final String KEY_SENSITIVITY = "sensitivity";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_CALLBACK_DELAY = "callbackDelay";

    private static final String ON_SHAKE_EVENT = "onShake";

    /**
     * Passed to VibrationHelper.vibrateOnce with each detected shake.
     */
    private static final long MIN_SHAKE_INTERVAL_MS = 500;

    /**
     * The defaults replace any parsed value that is zero or negative.
     */
    private static final int DEFAULT_SENSITIVITY = 5;
    private static final int DEFAULT_FREQUENCY = 150;
    private static final int DEFAULT_CALLBACK_DELAY = 3000;

    private ActivityLifecycleListener lifecycleListener;
    private WeakReference<Activity> activityRef;

    private boolean watching = false;

    private int frequency = DEFAULT_FREQUENCY;
    private int sensitivity = DEFAULT_SENSITIVITY;

    /**
     * 0 means there is no previous reading, so the first event, or any event right after a 0
     * reading, only primes the comparison.
     */
    private float lastValue = 0.0f;
    private int callbackDelay = DEFAULT_CALLBACK_DELAY;

    /**
     * Starting at 0 lets the first qualifying shake pass the delay check at once.
     */
    private long lastShakeTime = 0;

    private ShakeSensorManager shakeDetector = new ShakeSensorManager();

    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add(START_WATCH_ACTION);
        list.add(STOP_WATCH_ACTION);
        return list;
    }

    @Override
    public boolean process(String target, ApiRequest2 apiRequest,
                               JsApiCallback2 callback) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        switch (target) {
            case START_WATCH_ACTION: {
                startWatch(apiRequest, callback);
                return true;
            }
            case STOP_WATCH_ACTION: {
                stopWatch(apiRequest, callback);
                return true;
            }
            default:
                return false;
        }
    }

    private void startWatch(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        JSONObject params = apiRequest.getParams();
        if (params == null) {
            WorkLog.logError(TAG, "params为空");
            callback.error("2");
            return;
        }
        try {
            // fastjson's getIntValue returns 0 for a missing key, so an absent setting falls back
            // to its default. Example: {"frequency":200} gives sensitivity 5, frequency 200 and
            // callbackDelay 3000. A value that cannot be converted throws and is answered with
            // error "2".
            sensitivity = params.getIntValue(KEY_SENSITIVITY);
            frequency = params.getIntValue(KEY_FREQUENCY);
            callbackDelay = params.getIntValue(KEY_CALLBACK_DELAY);
        } catch (Exception e) {
            WorkLog.logError(TAG, "解析参数异常:" + e.getMessage());
            callback.error("2");
            return;
        }

        if (sensitivity <= 0) {
            sensitivity = DEFAULT_SENSITIVITY;
        }

        if (frequency <= 0) {
            frequency = DEFAULT_FREQUENCY;
        }

        if (callbackDelay <= 0) {
            callbackDelay = DEFAULT_CALLBACK_DELAY;
        }

        watching = true;

        Activity activity = apiRequest.getActivity();
        activityRef = new WeakReference<>(activity);

        // Unregisters any earlier listener first, so a repeated start keeps only one lifecycle
        // listener registered.
        if (lifecycleListener != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleListener);
        }

        lifecycleListener = new ActivityLifecycleListener();
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleListener);
        startListening(activity);
        callback.success((JSONObject) null);
    }

    private void stopWatch(ApiRequest2 apiRequest, JsApiCallback2 callback) {
        watching = false;
        Activity activity = apiRequest.getActivity();
        // The listener stays in the field after this, and a later startWatch unregisters it again
        // before adding a new one.
        if (lifecycleListener != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleListener);
        }
        stopListening();
        callback.success((JSONObject) null);
    }

    private void startListening(Activity activity) {
        // frequency is passed on to ShakeSensorManager along with this listener.
        shakeDetector.register(activity, this, frequency);
    }

    private void stopListening() {
        shakeDetector.unregister();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first component of each reading is used.
        float value = event.values[0];
        if (lastValue != 0) {
            long currentTime = System.currentTimeMillis();
            // Example: with lastValue 2.0, a reading of 8.5 and sensitivity 5, the difference 6.5
            // qualifies. An event fires only if more than callbackDelay ms, 3000 by default, have
            // passed since the last shake.
            boolean activity = Math.abs(value - lastValue) >= sensitivity;
            boolean timerUp = currentTime - lastShakeTime > callbackDelay;
            if (activity && timerUp) {
                TaurusWebContainer webContainer = ServiceLocator2.getService(TaurusWebContainer.class);
                if (webContainer != null) {
                    try {
                        webContainer.fireEvent("", ON_SHAKE_EVENT, null, null);
                        webContainer.dispatchEvent2("", ON_SHAKE_EVENT, null, null);

                    } catch (Exception e) {
                        WorkLog.logError(TAG, "sendDataWarpToWeb onShake 异常:" + e.getMessage());
                    }
                }
                // The time is recorded even when no container was found, so the delay still limits
                // vibration.
                lastShakeTime = currentTime;
                // activityRef may no longer hold the activity, in which case null is passed.
                VibrationHelper.vibrateOnce(activityRef.get(), MIN_SHAKE_INTERVAL_MS);
            }
        }
        // Updated for every reading, whether or not it counted as a shake.
        lastValue = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Ties sensing to activity visibility; it reads the outer class's watching flag and
     * activityRef.
     */
    class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        private ActivityLifecycleListener() {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Activity fallBack = activityRef.get();
            // Restarts only for the activity that began watching, and only while watching is still
            // true.
            if (watching && fallBack != null && fallBack.equals(activity)) {
                startListening(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Any activity's pause stops sensing, not only the watched activity's.
            stopListening();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
