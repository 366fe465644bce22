/*
 * Told by the health module when a monitored value crosses its limit: the kind of warning (one of
 * Health's TYPE_HEALTH_* values) and its details; robotAlarm carries a statistics alarm of a type
 * with its parameters. PowerFreqInfo is the power-frequency report the
 * module hands out.
 */
package com.alibaba.doraemon.health;

import java.util.Map;

public interface HealthWarner {

    void warn(int type, Object... args);

    void robotAlarm(int type, Map<String, String> paramsMap);

    class PowerFreqInfo {
    }
}
