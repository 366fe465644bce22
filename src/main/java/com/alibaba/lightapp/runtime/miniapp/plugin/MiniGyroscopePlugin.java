/*
 * The watchShake call answered from the gyroscope: a shake is a rotation faster than the
 * threshold around any axis. Listening and answering are those of MiniSensorPlugin.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.hardware.Sensor;

public class MiniGyroscopePlugin extends MiniSensorPlugin {
    /** Angular speed, in rad/s, that counts as a shake. */
    private static final float SHAKE_ANGULAR_SPEED = 6f;

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_GYROSCOPE;
    }

    @Override
    protected boolean isShake(float[] values) {
        double x = values[0];
        double y = values[1];
        double z = values[2];
        return Math.sqrt(x * x + y * y + z * z) > SHAKE_ANGULAR_SPEED;
    }
}
