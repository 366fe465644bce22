/*
 * What the minimized meeting float window shows: an incoming call, a waiting call, a running
 * meeting, a screen share or a flash meeting.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview;

public enum TeleFloatStyle {
    FloatIncoming,
    FloatWaiting,
    FloatConf,
    FloatScreenShare,
    FloatFlashConf
}
