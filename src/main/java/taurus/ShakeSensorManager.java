/*
 * Sensor subscription of the page's shake watch (ShakeServiceImpl): listens to the accelerometer of
 * the page's activity at the page's sampling interval (in milliseconds) until unregistered.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeSensorManager {

    private SensorManager sensorManager;
    private SensorEventListener listener;

    public void register(Activity activity, SensorEventListener listener, int frequency) {
        unregister();
        if (activity == null || listener == null) {
            return;
        }
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return;
        }
        manager.registerListener(listener, sensor, frequency * 1000);
        sensorManager = manager;
        this.listener = listener;
    }

    public void unregister() {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
        sensorManager = null;
        listener = null;
    }
}
