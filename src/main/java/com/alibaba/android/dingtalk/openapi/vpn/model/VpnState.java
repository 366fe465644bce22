/*
 * State of the VPN a VPN bundle reports through EpVpn: ENABLE (switched on but not connected),
 * CONNECT (connected) or DISCONNECT (not connected).
 */
package com.alibaba.android.dingtalk.openapi.vpn.model;

public enum VpnState {
    ENABLE,
    CONNECT,
    DISCONNECT
}
