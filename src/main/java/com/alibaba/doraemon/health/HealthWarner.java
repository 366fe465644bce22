/*
 * Told by the health module when a monitored value crosses its limit: the kind of warning (one of
 * Health's TYPE_HEALTH_* values) and its details. PowerFreqInfo is the power-frequency report the
 * module hands out.
 */
package com.alibaba.doraemon.health;

public interface HealthWarner {

    void warn(int type, Object... args);

    class PowerFreqInfo {
    }
}
