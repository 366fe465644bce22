/*
 * How much memory the app has left, from plenty (NORMAL) through MODERATE and LOW to CRITICAL, as
 * the memory monitor grades the free share of the Java heap and of physical memory.
 */
package com.alibaba.health.memory.monitor

enum class RuntimeMemLevel {
    NORMAL,
    MODERATE,
    LOW,
    CRITICAL
}
