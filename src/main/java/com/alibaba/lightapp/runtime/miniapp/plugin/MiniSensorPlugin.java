/*
 * Answers the mini-app watchShake call: it listens to the accelerometer of the page's activity and
 * answers the call once the device is shaken (the acceleration beyond gravity passes a threshold),
 * then stops listening. A new watchShake call replaces a pending one, and the listener is dropped
 * when the plugin is released.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;

public class MiniSensorPlugin extends MiniBasePlugin implements SensorEventListener {
    protected static final String ACTION_WATCH_SHAKE = "watchShake";
    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_ACCELERATION = 12f;

    private SensorManager mSensorManager;
    private H5BridgeContext mPendingContext;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.a(ACTION_WATCH_SHAKE);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (event == null || context == null || !ACTION_WATCH_SHAKE.equals(event.getAction())) {
            return super.handleEvent(event, context);
        }
        Context ctx = getContext(event);
        SensorManager sensorManager = ctx != null ? (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE) : null;
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(getSensorType()) : null;
        if (sensor == null) {
            context.sendBridgeResult(error("2", "sensor not available"));
            return true;
        }
        stopListening();
        mSensorManager = sensorManager;
        mPendingContext = context;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    /**
     * The sensor that is watched for a shake.
     */
    protected int getSensorType() {
        return Sensor.TYPE_ACCELEROMETER;
    }

    /**
     * True when the sensor values show a shake.
     */
    protected boolean isShake(float[] values) {
        double x = values[0];
        double y = values[1];
        double z = values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        return acceleration > SHAKE_ACCELERATION;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mPendingContext == null || event == null || event.values == null || event.values.length < 3) {
            return;
        }
        if (isShake(event.values)) {
            H5BridgeContext context = mPendingContext;
            stopListening();
            JSONObject result = new JSONObject();
            result.put("success", true);
            context.sendBridgeResult(result);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void stopListening() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mSensorManager = null;
        mPendingContext = null;
    }

    @Override
    public void onRelease() {
        stopListening();
        super.onRelease();
    }
}
