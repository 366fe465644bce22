/*
 * Where a meeting's audio is played: nowhere yet, the earpiece, the loudspeaker, a wired
 * headset, a Bluetooth headset (call audio) or a Bluetooth A2DP device.
 */
package com.alibaba.android.mozisdk.conf;

public enum AudioType {
    None,
    Receiver,
    Speaker,
    WiredHeadset,
    Bluetooth,
    A2dp
}
