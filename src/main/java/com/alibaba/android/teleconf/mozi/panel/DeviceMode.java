/*
 * The kind of device the meeting panel runs on: a phone, a pad or a meeting-room device.
 */
package com.alibaba.android.teleconf.mozi.panel;

public enum DeviceMode {
    PHONE,
    PAD,
    ROOMS
}
