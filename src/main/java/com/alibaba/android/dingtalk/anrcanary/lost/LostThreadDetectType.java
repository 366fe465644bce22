/*
 * ANR monitor: how a lost thread was found: spinning in a loop, or blocked for too long.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

public enum LostThreadDetectType {
    DEAD_LOOP, LONG_BLOCK
}
