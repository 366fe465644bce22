/*
 * Older form of HealthWarner for statistics warnings (deprecated in Health).
 */
package com.alibaba.doraemon.health;

public interface StatisticsWarner {
}
