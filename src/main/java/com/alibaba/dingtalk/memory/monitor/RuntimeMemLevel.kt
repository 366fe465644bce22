/*
 * The memory level under the name the dingtalk memory monitor and the web warm-up use; it is the
 * health monitor's RuntimeMemLevel.
 */
package com.alibaba.dingtalk.memory.monitor

typealias RuntimeMemLevel = com.alibaba.health.memory.monitor.RuntimeMemLevel
