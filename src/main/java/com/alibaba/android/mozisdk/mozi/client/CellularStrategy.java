/*
 * Whether the mobile data connection is used for media while Wi-Fi is connected: not at all, for
 * audio only, or for everything.
 */
package com.alibaba.android.mozisdk.mozi.client;

public enum CellularStrategy {
    DisabledInWifi,
    EnableAudioInWifi,
    EnableAllInWifi
}
