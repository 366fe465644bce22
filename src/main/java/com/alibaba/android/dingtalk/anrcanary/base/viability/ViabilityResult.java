/*
 * ANR monitor: whether one of its detectors could be set up on this device.
 */
package com.alibaba.android.dingtalk.anrcanary.base.viability;

public enum ViabilityResult {
    SUCCESS, FAILURE
}
