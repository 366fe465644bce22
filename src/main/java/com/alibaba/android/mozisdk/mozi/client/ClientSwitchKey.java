/*
 * The switches of the conference client that a SwitchProvider answers (from gray configuration).
 */
package com.alibaba.android.mozisdk.mozi.client;

public enum ClientSwitchKey {
    ROOMS_CODE_ENABLE,
    FIX_SELF_STREAM,
    FIX_VIDEO_SINK_ATTACH
}
