/*
 * ANR monitor: the detectors whose viability it reports.
 */
package com.alibaba.android.dingtalk.anrcanary.base.viability;

public enum ViabilityType {
    LOST_THREAD_DETECT, BARRIER_LEAK_DETECT
}
