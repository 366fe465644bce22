/*
 * How the media server forwards streams to a subscriber; MCU sends one mixed stream.
 */
package com.alibaba.android.mozisdk.mozi.client.subscribe;

public enum ForwardMode {
    MCU
}
