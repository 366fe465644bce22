/*
 * The kind of network a meeting member is on; NETWORK_NO means no network, Any matches every kind.
 */
package com.alibaba.android.mozisdk.conf;

public enum NetworkType {
    Unknown,
    NETWORK_NO,
    Wifi,
    Cellular,
    VPN,
    Any
}
