/*
 * Receives the health data recorded between Health.startRecord and stopRecord (deprecated in Health).
 */
package com.alibaba.doraemon.health;

public interface HealthDataCollector {
}
